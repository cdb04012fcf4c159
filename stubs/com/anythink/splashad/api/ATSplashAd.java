// Stand-in for the AnyThink (TopOn) ad SDK's splash ad (see ATSDK): shown, it is a plain placeholder,
// one solid colour with the word AD, dismissed when the player taps it (skip) or after five seconds.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

public class ATSplashAd extends StandInAd {
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd() { load(); }

    @Override
    protected void onLoaded() { listener.onAdLoaded(false); }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = take();
        if (info == null) {
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setText("AD");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(204, 0, 51));
        placeholder.setGravity(Gravity.CENTER);
        Runnable dismiss = () -> {
            if (placeholder.getParent() != null) {
                container.removeView(placeholder);
                listener.onAdDismiss(info);
            }
        };
        placeholder.setOnClickListener(v -> dismiss.run());
        container.postDelayed(dismiss, 5000);
        container.addView(placeholder);
        listener.onAdShow(info);
    }
}
