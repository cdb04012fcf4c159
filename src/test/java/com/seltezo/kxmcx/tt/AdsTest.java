/*
 * Robolectric tests that drive each ad flow through UnityPlayerActivity's public methods. Each
 * then checks what reached the game through unityMessages, the view tree, dialogs or log lines.
 * Every test starts the game with launch() from AppTestSupport.
 */
package com.seltezo.kxmcx.tt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdView;

import demo.topon.SplashAdShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {

    @Test
    public void splashAdShowsOverTheGameAndFinishesWhenClosed() {
        // The splash is checked on a launch that already holds READ_PHONE_STATE.
        grantPhoneState();
        // Robolectric records activities started by the game without running them; this reads the
        // first one started by the launched game.
        Intent splash = shadowOf(launch().get()).getNextStartedActivity();
        assertEquals(SplashAdShowActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is built separately from that recorded intent so its own life cycle can be
        // driven.
        SplashAdShowActivity activity = Robolectric.buildActivity(SplashAdShowActivity.class, splash).setup().get();
        ViewGroup container = activity.findViewById(android.R.id.content);
        // The container is the FrameLayout set as content view in SplashAdShowActivity; its first
        // child is the rendered ad, expected to be a TextView reading "AD".
        TextView ad = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("AD", ad.getText().toString());
        assertFalse(activity.isFinishing());
        // Clicking is expected to dismiss the ad, which reaches onAdDismiss and finish().
        ad.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedVideoTellsTheGameItWasEarned() {
        launch().get().showVideoAd("coin");
        // The key order, reward then param, matches the order of the put calls in
        // AdManager.sendVideoResult.
        assertEquals(Arrays.asList("AndroidCallBack.showVideoAdCallBack({\"reward\":1,\"param\":\"coin\"})"), unityMessages());
    }

    @Test
    public void videoNotReadyIsReportedAsNotShownAndLoadedAgain() {
        UnityPlayerActivity activity = launch().get();
        activity.showVideoAd("first");
        activity.showVideoAd("second"); // the next video has not loaded yet
        // Runs pending main-looper work, so the reload started after the first video's close can
        // finish before the third call.
        shadowOf(activity.getMainLooper()).idle();
        activity.showVideoAd("third");
        assertEquals(Arrays.asList("AndroidCallBack.showVideoAdCallBack({\"reward\":1,\"param\":\"first\"})",
                "AndroidCallBack.showVideoAdCallBack({\"reward\":0,\"param\":\"second\"})",
                "AndroidCallBack.showVideoAdCallBack({\"reward\":1,\"param\":\"third\"})"), unityMessages());
    }

    @Test
    public void nativeAdIsPutOverTheGameFollowsItsPauseAndIsTakenAway() {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        activity.showNativeAd("");
        // The game's own content plus the bottom ad attached by addContentView make two children.
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof ATNativeAdView);
        controller.pause();
        // Pausing the activity is expected to reach NativeAd.onPause through AdManager.onPause,
        // which leaves a log line under tag NativeAd.
        assertTrue(ShadowLog.getLogsForTag("NativeAd").stream().anyMatch(log -> log.msg.startsWith("onPause")));
        controller.resume();
        activity.hideNativeAd("");
        // After hideNativeAd removes the ad view, only the game's content is left.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void interstitialIsShown() {
        launch().get().showInterstitialAd("");
        // A log line starting with onInterstitialAdShow, under AdManager's tag, shows the
        // interstitial listener was reached.
        assertTrue(ShadowLog.getLogsForTag("AdManager").stream().anyMatch(log -> log.msg.startsWith("onInterstitialAdShow")));
    }

    @Test
    public void drawerAdOpensAndThePlayerClosesIt() {
        launch().get().showWindowAD("");
        Dialog drawer = ShadowDialog.getLatestDialog();
        assertTrue(drawer.isShowing());
        // The dialog's content frame should hold the ATNativeAdView rendered by showWindowAd.
        assertTrue(((ViewGroup) drawer.findViewById(android.R.id.content)).getChildAt(0) instanceof ATNativeAdView);
        // cancel() dismisses the dialog, which runs AdManager's dismiss listener.
        drawer.cancel();
        assertFalse(drawer.isShowing());
    }
}
