// Stand-in for the AnyThink (TopOn) ad SDK's native ad container (see ATSDK).
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) { super(context); }
}
