// Stand-in for the AnyThink (TopOn) ad SDK's native ad (see ATSDK): rendered, it is a plain
// placeholder, one solid colour with the word AD.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeAd {
    private final String placementId;

    NativeAd(String placementId) { this.placementId = placementId; }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        // Ignores selfRenderView and just adds a placeholder; the real ad renders its creative
        // into the container.
        TextView placeholder = new TextView(view.getContext());
        placeholder.setText("AD");
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.rgb(255, 204, 0));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setMinHeight(200);
        view.addView(placeholder);
    }

    public void onPause() { Log.d("NativeAd", "onPause " + placementId); }

    public void onResume() { Log.d("NativeAd", "onResume " + placementId); }

    public void destory() { Log.d("NativeAd", "destory " + placementId); }
}
