// Stand-in for the AnyThink (TopOn) ad SDK's rewarded video listener (see ATSDK).
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATRewardVideoListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdFailed(AdError error);
    void onRewardedVideoAdPlayStart(ATAdInfo info);
    void onReward(ATAdInfo info);
    void onRewardedVideoAdClosed(ATAdInfo info);
}
