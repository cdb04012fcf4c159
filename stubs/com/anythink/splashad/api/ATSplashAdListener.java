// Stand-in for the AnyThink (TopOn) ad SDK's splash ad listener (see ATSDK).
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATSplashAdListener {
    void onAdLoaded(boolean isTimeout);
    void onNoAdError(AdError error);
    void onAdShow(ATAdInfo info);
    void onAdDismiss(ATAdInfo info);
}
