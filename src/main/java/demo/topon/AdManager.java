/*
 * Keeps one static loader per ad kind, created by loadAdResoures, which must run before any show
 * method or they throw NullPointerException. Every show first checks for a cached ad. Without one,
 * it requests another instead and shows nothing. Every close or removal loads the next ad, so one
 * is usually ready. The rewarded-video outcome reaches Unity's showVideoAdCallBack as JSON with
 * reward 0 or 1 and the caller's param. The bottom native ad is a single slot; the window ad is a
 * new dialog each time.
 */
package demo.topon;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.seltezo.kxmcx.tt.R;
import com.seltezo.kxmcx.tt.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    private static final String TAG = "AdManager";
    private static ATRewardVideoAd videoAd;
    private static ATInterstitial interstitialAd;
    private static ATNative nativeLoader;
    private static ATNative windowLoader;
    //屏幕上的原生广告
    private static NativeAd nativeAd;
    /**
     * A non-null nativeView means the bottom ad is attached; both showNativeAd and hideNativeAd
     * key off this.
     */
    private static ATNativeAdView nativeView;
    //激励视频：游戏传来的参数，是否得到奖励
    private static String videoParam;
    private static boolean rewarded;

    //启动时预加载激励视频、插屏、原生和抽屉广告
    public static void loadAdResoures() {
        // Needs UnityPlayerActivity.m_mainActivity to be set; all placement ids come from string
        // resources.
        Activity activity = UnityPlayerActivity.m_mainActivity;
        videoAd = new ATRewardVideoAd(activity, activity.getString(R.string.topon_video));
        videoAd.setAdListener(new ATRewardVideoListener() {
            @Override public void onRewardedVideoAdLoaded() { Log.d(TAG, "onRewardedVideoAdLoaded"); }
            @Override public void onRewardedVideoAdFailed(AdError error) { Log.d(TAG, "onRewardedVideoAdFailed " + error.getFullErrorInfo()); }
            @Override public void onRewardedVideoAdPlayStart(ATAdInfo info) { Log.d(TAG, "onRewardedVideoAdPlayStart " + info); }
            // onReward only sets the flag. The game hears nothing until the close, so one message
            // covers both the reward and the end of playback.
            @Override public void onReward(ATAdInfo info) { rewarded = true; }
            @Override public void onRewardedVideoAdClosed(ATAdInfo info) {
                // For example, showVideoAd("coin"), then onReward, then close sends
                // {"reward":1,"param":"coin"}. Closing without onReward sends reward 0.
                sendVideoResult(videoParam, rewarded);
                // Loading right after close means the next showVideoAd can find an ad ready.
                videoAd.load();
            }
        });
        videoAd.load();

        interstitialAd = new ATInterstitial(activity, activity.getString(R.string.topon_interstitial));
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override public void onInterstitialAdLoaded() { Log.d(TAG, "onInterstitialAdLoaded"); }
            @Override public void onInterstitialAdLoadFail(AdError error) { Log.d(TAG, "onInterstitialAdLoadFail " + error.getFullErrorInfo()); }
            @Override public void onInterstitialAdShow(ATAdInfo info) { Log.d(TAG, "onInterstitialAdShow " + info); }
            @Override public void onInterstitialAdClose(ATAdInfo info) { interstitialAd.load(); }
        });
        interstitialAd.load();

        // Separate loaders with separate placements keep the bottom ad and the window ad from
        // taking each other's cached ads. Each makes its first request as soon as it is created.
        nativeLoader = nativeLoader(activity, R.string.topon_native);
        windowLoader = nativeLoader(activity, R.string.topon_window);
    }

    private static ATNative nativeLoader(Activity activity, int placement) {
        ATNative loader = new ATNative(activity, activity.getString(placement), new ATNativeNetworkListener() {
            @Override public void onNativeAdLoaded() { Log.d(TAG, "onNativeAdLoaded"); }
            @Override public void onNativeAdLoadFail(AdError error) { Log.d(TAG, "onNativeAdLoadFail " + error.getFullErrorInfo()); }
        });
        loader.makeAdRequest();
        return loader;
    }

    private static void sendVideoResult(String param, boolean reward) {
        JSONObject result = new JSONObject();
        try {
            // org.json drops a key whose value is null. A null param therefore sends {"reward":0}
            // with no param key.
            result.put("reward", reward ? 1 : 0).put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.m_mainActivity.getString(R.string.UNITY_OBJECT), "showVideoAdCallBack", result.toString());
    }

    public static void showVideoAd(String param) {
        // When no ad is ready, the game gets reward 0 with the caller's param at once. videoParam
        // is left untouched, so a later close still reports its own param.
        if (!videoAd.isAdReady()) {
            //没有准备好：告诉游戏未播放，重新加载
            sendVideoResult(param, false);
            videoAd.load();
            return;
        }
        // Both are reset just before show, so a reward from an earlier video cannot carry into
        // this one.
        videoParam = param;
        rewarded = false;
        videoAd.show(UnityPlayerActivity.m_mainActivity);
    }

    public static void showInteractionAd() {
        // If not ready, this only starts a load; the game gets no message and must call again
        // later.
        if (interstitialAd.isAdReady()) {
            interstitialAd.show(UnityPlayerActivity.m_mainActivity);
        } else {
            interstitialAd.load();
        }
    }

    //原生广告放在 Unity 画面下方
    public static void showNativeAd() {
        // At most one bottom ad is on screen; repeated calls do nothing until hideNativeAd clears
        // nativeView.
        if (nativeView != null) {
            return;
        }
        // getNativeAd gives null when nothing is cached. This call then only requests an ad, and
        // the game has to call again to show it.
        nativeAd = nativeLoader.getNativeAd();
        if (nativeAd == null) {
            nativeLoader.makeAdRequest();
            return;
        }
        Activity activity = UnityPlayerActivity.m_mainActivity;
        nativeView = new ATNativeAdView(activity);
        nativeAd.renderAdContainer(nativeView, null);
        // addContentView lays the ad over the game content, full width at the bottom, as an extra
        // child of the content frame.
        activity.addContentView(nativeView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public static void hideNativeAd() {
        if (nativeView == null) {
            return;
        }
        ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        // Destroying and clearing both fields lets showNativeAd run again, and the new request
        // refills the loader.
        nativeAd.destory();
        nativeAd = null;
        nativeView = null;
        nativeLoader.makeAdRequest();
    }

    //抽屉广告：弹出窗口，玩家自己关闭
    public static void showWindowAd() {
        // The dismiss listener captures this ad, so each dialog destroys only the ad it showed.
        NativeAd ad = windowLoader.getNativeAd();
        if (ad == null) {
            windowLoader.makeAdRequest();
            return;
        }
        ATNativeAdView view = new ATNativeAdView(UnityPlayerActivity.m_mainActivity);
        ad.renderAdContainer(view, null);
        Dialog dialog = new Dialog(UnityPlayerActivity.m_mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Touching outside, cancel() and dismiss() all end in the dismiss listener, which frees
        // the ad and requests the next.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> {
            ad.destory();
            windowLoader.makeAdRequest();
        });
        dialog.show();
    }

    /**
     * Only the bottom native ad follows the activity's pause and resume; window ads do not.
     */
    public static void onPause() {
        if (nativeAd != null) {
            nativeAd.onPause();
        }
    }

    public static void onResume() {
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }
}
