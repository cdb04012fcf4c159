/*
 * Tests the device reports the launched game sends to the game's server, using the MockWebServer
 * from AppTestSupport. They cover the new-user post with and without the phone-state permission,
 * the play-time reports and their limits, and the ids JSON posted on a new play. They also cover
 * the follow-up form sent when the server answers code 99.
 */
package com.seltezo.kxmcx.tt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import demo.DevicesUtil;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceReportsTest extends AppTestSupport {
    /**
     * Matches the path UploadData.newUserUrl is pointed at in setUpServer.
     */
    private static final String NEW_USER = "/platform/new_user?os=0&game=kxmcxtt";

    @Test
    public void launchWithPhoneStateReportsTheNewUser() throws Exception {
        grantPhoneState();
        launch();
        RecordedRequest request = takeRequest();
        assertEquals(NEW_USER, request.getPath());
        // Only androidid is present: the other ids were null or empty, and UploadData.addIfKnown
        // left them out.
        assertEquals("androidid=a1b2c3d4", request.getBody().readUtf8());
    }

    @Test
    public void launchWithoutPhoneStateAsksForItThenReports() throws Exception {
        UnityPlayerActivity activity = launch().get();
        // A launch without the permission is expected to request it with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantPhoneState();
        // Granting first, then handing the result to the activity, stands for the user answering
        // yes to the dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The new-user report is expected only after the grant.
        assertEquals(NEW_USER, takeRequest().getPath());
    }

    @Test
    public void playTimeIsReportedOnPauseAndDestroyOnlyBetweenFiveSecondsAndSixHours() throws Exception {
        grantPhoneState();
        ActivityController<UnityPlayerActivity> controller = launch();
        // Takes away the new-user report, so the following requests are only play-time reports.
        takeRequest();
        int now = (int) (System.currentTimeMillis() / 1000);
        // duration holds a start time in seconds. now - 3 makes a 3-second session, below five
        // seconds, so this pause must post nothing.
        UnityPlayerActivity.duration = now - 3;
        controller.pause().resume();
        // Seven hours is above the six-hour limit, so this pause must post nothing either.
        UnityPlayerActivity.duration = now - 7 * 3600;
        controller.pause().resume();
        // Sixty seconds is within the limits, so this pause is the one request expected.
        UnityPlayerActivity.duration = now - 60;
        controller.pause().resume();
        RecordedRequest onPause = takeRequest();
        assertEquals("/platform/duration?os=0&game=kxmcxtt", onPause.getPath());
        // 6[01] allows the clock to tick over one second between setting duration and the report.
        assertTrue(onPause.getBody().readUtf8().matches("androidid=a1b2c3d4&duration=6[01]"));

        UnityPlayerActivity.duration = now - 100;
        controller.pause().stop().destroy();
        // The pause, stop and destroy sequence with a 100-second session must yield one request,
        // 100 or 101.
        assertTrue(takeRequest().getBody().readUtf8().matches(".*duration=10[01]"));
        // Nothing further may arrive within a second, so the two rejected pauses really posted
        // nothing.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void newPlayPostsTheDeviceIdsAsJsonToTransform() throws Exception {
        grantPhoneState();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        // Robolectric's Wi-Fi shadow returns this connection, so MacUtil.getMac reads a
        // real-looking address instead of "".
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        UnityPlayerActivity activity = launch().get();
        // Takes away the launch's new-user report.
        takeRequest();
        // Both URLs are pointed at the local server before the call that uses them.
        activity.transtformUrl = server.url("/platform/transform").toString();
        activity.apiUrl = server.url("/ocean").toString();
        answer = "{\"code\":0}";
        activity.UploadforNewplay("");
        RecordedRequest request = takeRequest();
        assertEquals("/platform/transform", request.getPath());
        JSONObject ids = new JSONObject(request.getBody().readUtf8());
        // Exactly two keys, mac and androidid; the empty imei and oaid are absent.
        assertEquals(2, ids.length());
        assertEquals("aa:bb:cc:dd:ee:ff", ids.getString("mac"));
        assertEquals("a1b2c3d4", ids.getString("androidid"));
        // only code 99 asks for the device check
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void code99SendsTheOaidCheckAndEmptyIdsStayOutOfTheJson() throws Exception {
        grantPhoneState();
        // The package-private field is set by reflection, as if the OAID callback had already
        // delivered a value.
        ReflectionHelpers.setStaticField(DevicesUtil.class, "oaid", "OAID-1");
        // A null ANDROID_ID makes DevicesUtil.getAndroidId return "", which must stay out of the
        // JSON.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        answer = "{\"code\":99}";
        try {
            UnityPlayerActivity activity = launch().get();
            takeRequest();
            activity.transtformUrl = server.url("/platform/transform").toString();
            activity.apiUrl = server.url("/ocean").toString();
            activity.UploadforNewplay("");
            // The ids JSON holds only the oaid, as every other id is empty.
            assertEquals("{\"oaid\":\"OAID-1\"}", takeRequest().getBody().readUtf8());
            RecordedRequest check = takeRequest();
            assertEquals("/ocean", check.getPath());
            // Code 99 makes the game post the OAID as a form to the second URL.
            assertEquals("oaid=OAID-1", check.getBody().readUtf8());
        } finally {
            // Restored in finally because the static field survives into later tests in the same
            // JVM.
            ReflectionHelpers.setStaticField(DevicesUtil.class, "oaid", null);
        }
    }
}
