/*
 * Checks the WeChat share and login round trip using the WeChat OpenSDK's own request and response
 * classes. sentToWeChat installs a package under WeChat's name, launches the game and returns the
 * intent the game starts toward it. weChatAnswers builds WeChat's reply with the SDK's message
 * code and runs it through WXEntryActivity. Results are read from the callbacks the game receives.
 * Without the package installed, starting WeChat must fail and the game must be told 0.
 */
package com.seltezo.kxmcx.tt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import demo.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest extends AppTestSupport {

    /** Launches the game with WeChat installed: the request that the game's call sends is what WeChat is started with. */
    private Intent sentToWeChat(String method, String arg) throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package under WeChat's name with the shadow package manager, so the game
        // finds WeChat installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        grantPhoneState();
        UnityPlayerActivity activity = launch().get();
        // Launch starts the splash ad first; popping it leaves the WeChat intent as the next
        // started activity.
        shadowOf(activity).getNextStartedActivity(); // the splash ad
        // Calls the game method by name through reflection, so shareToWx and wxLogin both go
        // through this one helper.
        UnityPlayerActivity.class.getMethod(method, String.class).invoke(activity, arg);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent;
    }

    /** WeChat's answer, built as WeChat does with the SDK's own message code, delivered to the app's entry activity. */
    private void weChatAnswers(BaseResp resp) {
        // The fields set below are what MMessageActV2.send needs: the target package and class,
        // the response written into the bundle, and content carrying the app id.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_appid);
        // The context reports com.tencent.mm as its package, so the reply is sent as if from
        // WeChat; the assertion requires send to report success.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        // send starts the entry activity through the given context, so the intent is taken from
        // the application's shadow and the activity is built by hand.
        Intent answer = shadowOf(app).getNextStartedActivity();
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // setup runs create, start and resume; the entry activity must have finished itself once
        // it has handled the reply.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void shareReachesWeChatAndItsAnswerReachesTheGame() throws Exception {
        Intent sent = sentToWeChat("shareToWx",
                "{\"url\":\"https://example.org/i?c=A1\",\"title\":\"Play\",\"description\":\"Join\",\"scene\":1}");
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        // Scene 1 from the JSON must arrive as WXSceneTimeline, which is 1 in the SDK.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Play", req.message.title);
        assertEquals("Join", req.message.description);
        assertEquals("https://example.org/i?c=A1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(resp);
        // ERR_OK on a share becomes callback 1, and the list must hold exactly this message.
        assertEquals(Arrays.asList("AndroidCallBack.shareToWxCallBack(1)"), unityMessages());
    }

    @Test
    public void loginReachesWeChatAndTheCodeReachesTheGame() throws Exception {
        Intent sent = sentToWeChat("wxLogin", "");
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent.getExtras()).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "CODE1";
        // The same response is sent twice with only errCode changed. Success passes CODE1, while
        // cancel gives 0 even though code still holds CODE1.
        weChatAnswers(resp);
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(resp);
        assertEquals(Arrays.asList("AndroidCallBack.wxLoginCallBack(CODE1)", "AndroidCallBack.wxLoginCallBack(0)"), unityMessages());
    }

    @Test
    public void withoutWeChatTheGameIsToldThatNothingWasSent() {
        UnityPlayerActivity activity = launch().get();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // installed activity resolves the intent, as with WeChat absent here.
        shadowOf(app).checkActivities(true); // as Android does: no WeChat, no activity to start
        activity.shareToWx("{\"url\":\"https://example.org\",\"title\":\"Play\"}");
        activity.wxLogin("");
        // Both calls must report 0, share first and login second, and nothing else may be sent.
        assertEquals(Arrays.asList("AndroidCallBack.shareToWxCallBack(0)", "AndroidCallBack.wxLoginCallBack(0)"), unityMessages());
    }
}
