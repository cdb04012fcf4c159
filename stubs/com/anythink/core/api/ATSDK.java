// Stand-in for the AnyThink (TopOn) ad SDK, an ad service that is not rebuilt here.
// Its ads load at once and show by calling their listeners as real ones would.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
        Log.d("ATSDK", "init " + appId);
    }

    public static String getSDKVersionName() {
        // Fixed text; the real SDK returns its version.
        return "stand-in";
    }
}
