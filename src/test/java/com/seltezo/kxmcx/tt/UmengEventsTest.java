/*
 * Checks the activity's Umeng bridge: initPlatformSDK must leave UMConfigure initialised. Game
 * events, given as JSON with evenid and value, must be recorded, while a string that isn't JSON
 * must be dropped without throwing.
 */
package com.seltezo.kxmcx.tt;

import static org.junit.Assert.*;

import com.umeng.commonsdk.UMConfigure;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the test that reads Umeng's events runs first (see umengRecorded)
public class UmengEventsTest extends AppTestSupport {

    @Test
    public void a_gameEventsAreRecordedAndBadJsonIsOnlyLogged() throws Exception {
        ActivityController<UnityPlayerActivity> controller = launch();
        controller.get().initPlatformSDK("");
        controller.get().statisticalYMEvents("{\"evenid\":\"level_up\",\"value\":\"3\"}");
        // Bad input must not throw, and the test passes only if the level_up event from the valid
        // call still arrives.
        controller.get().statisticalYMEvents("not json");
        controller.pause();
        waitFor(() -> umengRecorded("level_up"));
    }

    @Test
    public void initPlatformSdkInitialisesUmeng() {
        // An empty argument is enough; the Umeng init status must be true afterwards.
        launch().get().initPlatformSDK("");
        assertTrue(UMConfigure.getInitStatus());
    }
}
