/*
 * Checks the UnityPlayerActivity methods that the game calls, through Robolectric shadows and the
 * replies sent back to Unity. Those replies are compared as strings of the form
 * AndroidCallBack.method(argument). Started activities are read by draining the shadow's queue, so
 * each call of startedActivities consumes what it returns. Notification state is switched on the
 * shadow NotificationManager before the activity is asked about it.
 */
package com.seltezo.kxmcx.tt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import demo.topon.SplashAdShowActivity;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest extends AppTestSupport {

    @Test
    public void launchShowsTheGameAndStartsTheSplashAd() {
        UnityPlayerActivity activity = launch().get();
        // The Unity view must be the first child of the content frame, so the activity must
        // install it as its content view.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(startedActivities(activity).stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(SplashAdShowActivity.class.getName())));
    }

    @Test
    public void aDuplicateBroughtToFrontFinishesAndIsDestroyedCleanly() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch into a task that is already running. Only
        // create runs, and the activity must finish without building a UnityPlayer.
        Intent intent = launchIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<UnityPlayerActivity> duplicate = Robolectric.buildActivity(UnityPlayerActivity.class, intent).create();
        assertTrue(duplicate.get().isFinishing());
        assertNull(duplicate.get().mUnityPlayer);
        // Destroy must cope with mUnityPlayer being null, since create never made one.
        duplicate.destroy();
    }

    @Test
    public void showToastShowsTheTextAndGreetsUnity() {
        UnityPlayerActivity activity = launch().get();
        assertTrue(activity.showToast("hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertTrue(unityMessages().contains("AndroidCallBack.FromAndroid(hello unity i'm android)"));
    }

    @Test
    public void initVersionSendsChannelAndVersion() {
        launch().get().initVersion("");
        // The reply puts the channel and the version after ": ", joined by a slash.
        assertTrue(unityMessages().contains("AndroidCallBack.initVersionCallBack(: oppo/1.0.0)"));
    }

    @Test
    public void isEnabledNoticeAnswersOneOrZero() {
        UnityPlayerActivity activity = launch().get();
        // Notifications are on by default in the shadow, so the first answer is 1 and, after
        // notifications(false), the second is 0. Both replies land in one list, in call order.
        activity.isEnabledNotice("");
        notifications(false);
        activity.isEnabledNotice("");
        assertEquals(Arrays.asList("AndroidCallBack.isEnabledNoticeCallBack(1)",
                "AndroidCallBack.isEnabledNoticeCallBack(0)"), unityMessages());
    }

    @Test
    public void noticeSettingsOpenOnlyWhenNotificationsAreOff() {
        UnityPlayerActivity activity = launch().get();
        // Drains what launch started, such as the splash ad, so the next checks see only what
        // openNotice and isTurnNotification start.
        startedActivities(activity);
        activity.openNotice("");
        activity.isTurnNotification();
        assertTrue(startedActivities(activity).isEmpty());

        notifications(false);
        activity.openNotice("");
        activity.isTurnNotification();
        List<Intent> started = startedActivities(activity);
        // Each of the two calls opens the app's settings page once, with SETTINGS_ACTION and the
        // package URI as data.
        assertEquals(2, started.size());
        for (Intent intent : started) {
            assertEquals(UnityPlayerActivity.SETTINGS_ACTION, intent.getAction());
            assertEquals("package:com.seltezo.kxmcx.tt", intent.getDataString());
        }
    }

    @Test
    public void writtenDataIsReadBack() {
        UnityPlayerActivity activity = launch().get();
        // An unwritten key reads as 0. A value written under "game" doesn't show under "other", so
        // the first argument selects a separate store.
        assertEquals(0, activity.ReadData("game", "level"));
        activity.WirteData("game", "level", 7);
        assertEquals(7, activity.ReadData("game", "level"));
        assertEquals(0, activity.ReadData("other", "level"));
    }

    private void notifications(boolean enabled) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(enabled);
    }

    /**
     * Pops every queued intent, so a second call returns only what was started since the first.
     */
    private static List<Intent> startedActivities(UnityPlayerActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        return started;
    }
}
