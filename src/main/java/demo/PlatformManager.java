/*
 * A static bridge the Unity game calls, each method taking one string. It finishes the Umeng init,
 * forwards events and pause/resume, and posts ad calls to the UI thread for AdManager. It also
 * sends WeChat share and login requests. A request WeChat refuses is answered at once with "0" to
 * the game object named by UNITY_OBJECT. Real results arrive later through WXEntryActivity. Every
 * method needs UnityPlayerActivity.m_mainActivity to be set already. The invite fields are read by
 * UploadData.ActiveInvite.
 */
package demo;

import android.app.Activity;
import android.util.Log;

import com.seltezo.kxmcx.tt.R;
import com.seltezo.kxmcx.tt.UnityPlayerActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import demo.topon.AdManager;
import demo.wxapi.WxRegApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager {
    //邀请码、分享渠道、分享者（OpenInstall 给出）
    public static String invity_code = "";
    public static String share_channel = "";
    public static String share_from = "";
    //gdtUpload 上报的游戏 id
    public static String GdtUploadGameid = "kxmcxtt";

    /**
     * This is the shared precondition of the class: a call made while m_mainActivity is still null
     * throws NullPointerException.
     */
    private static Activity activity() {
        return UnityPlayerActivity.m_mainActivity;
    }

    //友盟正式初始化：在 MyApplication 的 preInit 之后，等游戏调用（玩家已同意隐私政策）
    public static void initPlatformSDK(String str) {
        Activity activity = activity();
        // Consent is recorded as granted before the full init, which completes the preInit done in
        // MyApplication.onCreate. The str argument is only logged.
        UMConfigure.submitPolicyGrantResult(activity, true);
        UMConfigure.init(activity, activity.getString(R.string.umeng_appkey), activity.getString(R.string.channel),
                UMConfigure.DEVICE_TYPE_PHONE, activity.getString(R.string.umeng_message_secret));
        Log.d("test", "initPlatformSDK " + str);
    }

    public static void statisticalYMEvents(String eventId, String value) {
        // The value goes to Umeng as the event's single label string.
        MobclickAgent.onEvent(activity(), eventId, value);
    }

    public static void appPause() {
        AdManager.onPause();
    }

    public static void appResume() {
        AdManager.onResume();
    }

    public static void showVideoAd(String str) {
        // AdManager touches views and SDK objects, so every ad call is posted to the UI thread
        // rather than run on the caller's thread.
        activity().runOnUiThread(() -> AdManager.showVideoAd(str));
    }

    public static void showNativeAd(String str) {
        // str is ignored here because AdManager's native, interstitial and window methods take no
        // argument.
        activity().runOnUiThread(AdManager::showNativeAd);
    }

    public static void hideNativeAd(String str) {
        activity().runOnUiThread(AdManager::hideNativeAd);
    }

    public static void showInteractionAd(String str) {
        activity().runOnUiThread(AdManager::showInteractionAd);
    }

    public static void showWindowAd(String str) {
        activity().runOnUiThread(AdManager::showWindowAd);
    }

    //分享链接：{"url","title","description","scene"}，scene 1 为朋友圈，其余为聊天
    public static void shareToWx(String str) {
        // sent stays false when the JSON is malformed, "url" is missing, or sendReq returns false;
        // each of these ends in the "0" callback below.
        boolean sent = false;
        try {
            JSONObject obj = new JSONObject(str);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = obj.getString("url");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = obj.optString("title");
            msg.description = obj.optString("description");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The millisecond time gives each request a different transaction string.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // A missing or non-numeric scene gives 0 from optInt. For example {"url":"u"} goes to
            // a chat, while {"url":"u","scene":1} goes to the timeline.
            req.scene = obj.optInt("scene") == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // true only means WeChat took the request; the share's own outcome comes back through
            // WXEntryActivity.onResp as "1" or "0".
            sent = WxRegApi.getInstance(activity()).getApi().sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!sent) {
            UnityPlayer.UnitySendMessage(activity().getString(R.string.UNITY_OBJECT), "shareToWxCallBack", "0");
        }
    }

    public static void wxLogin(String str) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        // The str argument is ignored. On success the game gets the auth code later from
        // WXEntryActivity; only a refused send is answered here.
        if (!WxRegApi.getInstance(activity()).getApi().sendReq(req)) {
            UnityPlayer.UnitySendMessage(activity().getString(R.string.UNITY_OBJECT), "wxLoginCallBack", "0");
        }
    }
}
