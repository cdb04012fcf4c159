/*
 * Base class for the Robolectric tests. Before each test it starts a MockWebServer that answers
 * every request with the answer field and points UploadData's URLs at it. It also resets static
 * fields, so no test sees another's values. The helpers launch the game as the home screen would,
 * collect messages sent to Unity, poll for work on other threads, and read Umeng's local store.
 */
package com.seltezo.kxmcx.tt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.provider.Settings;

import com.fm.openinstall.OpenInstall;

import demo.PlatformManager;
import demo.UploadData;
import demo.wxapi.WxRegApi;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: the game's server on this machine, a launch as Android's launcher does it, what Unity was sent. */
public abstract class AppTestSupport {
    protected MockWebServer server;
    protected Application app;
    /** What the game's server answers. */
    protected volatile String answer = "{}";

    @Before
    public void setUpServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path and method gets the same body with the default 200 status.
                return new MockResponse().setBody(answer);
            }
        });
        server.start();
        // Keeping the production path and query lets tests compare against fixed strings such as
        // DeviceReportsTest.NEW_USER.
        UploadData.newUserUrl = server.url("/platform/new_user?os=0&game=kxmcxtt").toString();
        UploadData.durationUrl = server.url("/platform/duration?os=0&game=kxmcxtt").toString();
        UploadData.inviteUrl = server.url("/platform/active_invite?os=0&game=kxmcxtt").toString();
        // state that outlives one app: the game's statics and the stand-ins'
        PlatformManager.invity_code = PlatformManager.share_channel = PlatformManager.share_from = "";
        UnityPlayerActivity.imeis = UnityPlayerActivity.oaids = null;
        UnityPlayerActivity.device_uuid = UnityPlayerActivity.androids = UnityPlayerActivity.mac = "";
        UnityPlayerActivity.mDownloadUtils = null;
        ReflectionHelpers.setStaticField(OpenInstall.class, "lastLink", null);
        // Without this, getInstance would keep returning an IWXAPI built from an earlier test's
        // application.
        ReflectionHelpers.setStaticField(WxRegApi.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the posted bodies predictable, for example androidid=a1b2c3d4.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void tearDownServer() throws Exception {
        server.shutdown();
    }

    protected void grantPhoneState() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    protected ActivityController<UnityPlayerActivity> launch(Intent intent) {
        // setup() drives the activity through create, start and resume, so the game's launch work
        // has run when this returns.
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    protected ActivityController<UnityPlayerActivity> launch() {
        return launch(launchIntent());
    }

    /** The intent Android's launcher starts the game with. */
    protected Intent launchIntent() {
        // Resolves the app's launcher activity, so the intent carries the same action and category
        // as a start from the home screen.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The messages sent to the game, as "object.method(value)". */
    protected static List<String> unityMessages() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only game callbacks and FromAndroid calls are kept; other Unity log lines are
            // dropped.
            if (item.msg.contains("CallBack(") || item.msg.contains(".FromAndroid(")) {
                sent.add(item.msg);
            }
        }
        return sent;
    }

    /** Waits a while, up to five seconds, for what another thread does. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 100 ms, 50 times at most, which gives the five seconds.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // If the condition still fails once time is up, the test fails here.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Whether Umeng has written the event to its database. Umeng binds itself to the first application of the
     * process and Robolectric makes one a test: the test that reads it runs first in its class, and surefire gives
     * each class a process of its own.
     */
    protected boolean umengRecorded(String event) {
        // Runs queued main-looper work first, so writes Umeng has posted there can happen before
        // the file is read.
        shadowOf(Looper.getMainLooper()).idle();
        File db = app.getDatabasePath("ua.db");
        // No database file yet means nothing has been recorded.
        if (!db.exists()) {
            return false;
        }
        try (SQLiteDatabase read = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = read.rawQuery("select __e from __et where __e = ?", new String[]{event})) {
            // true as soon as one row for the event exists.
            return cursor.moveToNext();
        } catch (SQLiteException tableNotYetThere) {
            return false; // Umeng creates it when it first writes
        }
    }

    protected RecordedRequest takeRequest() throws InterruptedException {
        // Returns null after five seconds without a request, so a missing post shows up as a null
        // or a failure in the caller.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }
}
