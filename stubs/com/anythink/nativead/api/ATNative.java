// Stand-in for the AnyThink (TopOn) ad SDK's native ad loader (see ATSDK): a request loads one ad,
// which getNativeAd hands over.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.StandInAd;

public class ATNative extends StandInAd {
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void makeAdRequest() { load(); }

    @Override
    protected void onLoaded() { listener.onNativeAdLoaded(); }

    public NativeAd getNativeAd() {
        return take() == null ? null : new NativeAd(placementId);
    }
}
