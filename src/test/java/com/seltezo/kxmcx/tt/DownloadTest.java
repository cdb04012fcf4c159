/*
 * Checks that a game push message, a JSON object with url and title, ends up as a DownloadManager
 * request, read back through Robolectric's ShadowDownloadManager. Each test calls gamePush on the
 * launched UnityPlayerActivity and then waits with waitFor, because the request is enqueued after
 * the call returns rather than during it. The permission test pins SDK_INT to P so the activity
 * asks for storage permission first. In that test the download may start only once the grant is
 * reported back with the same request code.
 */
package com.seltezo.kxmcx.tt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestSupport {
    /**
     * These values are what assertPromotionEnqueued checks: the url becomes the request URI, and
     * the title becomes both the request title and the file name NewGame.apk.
     */
    private static final String PUSH = "{\"url\":\"https://example.org/new.apk\",\"title\":\"NewGame\"}";

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void assertPromotionEnqueued() throws InterruptedException {
        // The condition asks for exactly one request, so a second enqueue of the same push would
        // not satisfy it.
        waitFor(() -> downloads().getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals("https://example.org/new.apk", request.getUri().toString());
        assertEquals("NewGame", request.getTitle().toString());
        // Only the end of the path is fixed, so the check holds whatever external storage root the
        // environment reports.
        assertTrue(request.getDestination().getPath().endsWith("/Download/NewGame.apk"));
    }

    @Test
    public void gamePushDownloadsThePromotedApk() throws Exception {
        launch().get().gamePush(PUSH);
        assertPromotionEnqueued();
    }

    @Test
    public void withoutStoragePermissionTheGrantStartsTheDownload() throws Exception {
        UnityPlayerActivity activity = launch().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is final, so it is set through reflection, and the finally block puts the real
        // value back so later tests don't run as P.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            activity.gamePush(PUSH);
            //the worker keeps mDownloadUtils before it asks: wait for the request itself
            waitFor(() -> shadowOf(activity).getLastRequestedPermission().requestCode == 1001);
            assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
            // While the permission request is pending nothing may be enqueued; the grant below,
            // answering code 1001, is what starts the download.
            assertEquals(0, downloads().getRequestCount());
            activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            assertPromotionEnqueued();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void badPushIsLoggedAndNothingIsDownloaded() throws Exception {
        launch().get().gamePush("not json");
        // Waiting for the refusal log first shows the bad push was handled, so the zero count
        // below isn't read before the activity has acted.
        waitFor(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(log -> log.msg.startsWith("download refused")));
        assertEquals(0, downloads().getRequestCount());
    }
}
