// Part of the stand-in for the AnyThink (TopOn) ad SDK (see ATSDK): what its ads share. An ad loads
// at once, answering on the main thread, and is ready until it is shown.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInAd {
    protected final String placementId;
    private boolean ready;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    protected abstract void onLoaded();

    /**
     * Always succeeds a moment later; real loads can fail, which this never reports.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            onLoaded();
        });
    }

    public boolean isAdReady() { return ready; }

    /** Takes the ad to show it: null when none is ready. */
    protected ATAdInfo take() {
        if (!ready) {
            return null;
        }
        ready = false;
        return new ATAdInfo(placementId);
    }
}
