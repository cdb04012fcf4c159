package com.seltezo.kxmcx.tt;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import demo.PlatformManager;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the test that reads Umeng's events runs first (see umengRecorded)
public class InviteTest extends AppTestSupport {

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("kxmcxtt://invite?" + query));
    }

    @Test
    public void a_inviteCodeIsKeptPostedAndCounted() throws Exception {
        ActivityController<UnityPlayerActivity> controller = launch(link("code=A1&channel=wx&from=42"));
        // The launch link has already set invity_code on wake-up, so clearing it here proves that
        // getInvityCode sets it again.
        PlatformManager.invity_code = "";
        controller.get().initPlatformSDK("");
        controller.get().getInvityCode();
        assertEquals("A1", PlatformManager.invity_code);
        RecordedRequest request = takeRequest();
        assertEquals("/platform/active_invite?os=0&game=kxmcxtt", request.getPath());
        // The body repeats the link's query exactly, e.g. code=A1&channel=wx&from=42 for this
        // link.
        assertEquals("code=A1&channel=wx&from=42", request.getBody().readUtf8());
        controller.pause();
        waitFor(() -> umengRecorded("fenxiang_success_haoyou_longin"));
    }

    @Test
    public void wakeUpLinkKeepsTheInviterAtLaunchAndOnNewIntent() {
        ActivityController<UnityPlayerActivity> controller = launch(link("code=A1&channel=wx&from=42"));
        assertEquals("A1", PlatformManager.invity_code);
        assertEquals("wx", PlatformManager.share_channel);
        assertEquals("42", PlatformManager.share_from);
        // newIntent hands a second link to the running activity, and the fields follow the newest
        // link: A1 becomes B2 and wx becomes qq.
        controller.newIntent(link("code=B2&channel=qq&from=7"));
        assertEquals("B2", PlatformManager.invity_code);
        assertEquals("qq", PlatformManager.share_channel);
    }

    @Test
    public void installWithoutLinkLeavesTheCodeEmptyAndStillPosts() throws Exception {
        launch().get().getInvityCode();
        assertEquals("", PlatformManager.invity_code);
        // With no link the three keys are still sent, each with an empty value.
        assertEquals("code=&channel=&from=", takeRequest().getBody().readUtf8());
    }
}
