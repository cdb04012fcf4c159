/*
 * A full-screen activity that loads a splash ad into its own FrameLayout. It finishes itself in
 * every outcome: a late load, no ad, or dismissal, which uncovers whatever is underneath.
 */
package demo.topon;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.seltezo.kxmcx.tt.R;

//开屏广告：盖在游戏上，关闭或加载失败时结束
public class SplashAdShowActivity extends Activity implements ATSplashAdListener {
    private static final String TAG = "####__[SplashAd]____###";
    private ATSplashAd splashAd;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        // The activity is its own listener, so the callbacks below drive its whole life.
        splashAd = new ATSplashAd(this, getString(R.string.topon_splash), this);
        splashAd.loadAd();
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        // A load reported as timed out is not shown; the activity just finishes.
        if (isTimeout) {
            finish();
        } else {
            splashAd.show(this, container);
        }
    }

    @Override
    public void onNoAdError(AdError error) {
        Log.d(TAG, "onNoAdError " + error.getFullErrorInfo());
        // With no ad, the activity finishes at once rather than leaving an empty screen.
        finish();
    }

    @Override
    public void onAdShow(ATAdInfo info) { Log.d(TAG, "onAdShow " + info); }

    @Override
    public void onAdDismiss(ATAdInfo info) {
        Log.d(TAG, "onAdDismiss " + info);
        finish();
    }
}
