// Stand-in for the AnyThink (TopOn) ad SDK's splash ad (see ATSDK): it loads at once (answering
// on the main thread); shown, it is a plain placeholder, one solid colour with the word AD,
// dismissed when the player taps it (skip) or after five seconds.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded(false);
        });
    }

    public boolean isAdReady() { return ready; }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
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
