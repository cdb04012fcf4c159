// Stand-in for the AnyThink (TopOn) ad SDK's rewarded video (see ATSDK): shown, it plays through:
// start, reward, closed.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

public class ATRewardVideoAd extends StandInAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }

    @Override
    protected void onLoaded() { listener.onRewardedVideoAdLoaded(); }

    /**
     * Fires start, reward and close at once; a real video plays before rewarding.
     */
    public void show(Activity activity) {
        ATAdInfo info = take();
        if (info != null) {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        }
    }
}
