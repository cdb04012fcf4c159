// Stand-in for the AnyThink (TopOn) ad SDK's interstitial (see ATSDK): shown, it is shown and closed.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

public class ATInterstitial extends StandInAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) { this.listener = listener; }

    @Override
    protected void onLoaded() { listener.onInterstitialAdLoaded(); }

    /**
     * Closes at once after showing; a real interstitial waits for the player.
     */
    public void show(Activity activity) {
        ATAdInfo info = take();
        if (info != null) {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdClose(info);
        }
    }
}
