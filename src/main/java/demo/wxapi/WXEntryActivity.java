/*
 * Receives WeChat's answers as intents and hands them to the shared IWXAPI, which calls back onReq
 * or onResp on this activity. Each answer becomes one message to the game object named by
 * UNITY_OBJECT, and then the activity finishes. Login and share share this path and are told apart
 * by response type.
 */
package demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seltezo.kxmcx.tt.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

//微信的回答：登录的 code 或失败，分享的结果，告诉游戏后结束
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false means the intent could not be handled, so the activity closes instead of staying
        // blank.
        if (!WxRegApi.getInstance(this).getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        WxRegApi.getInstance(this).getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("test", "wx onResp type " + resp.getType() + " errCode " + resp.errCode);
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        // A login success sends the auth code itself; any other result, such as a cancel, sends
        // "0". Every non-login response is treated as a share, giving "1" or "0".
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            UnityPlayer.UnitySendMessage(getString(R.string.UNITY_OBJECT), "wxLoginCallBack", ok ? ((SendAuth.Resp) resp).code : "0");
        } else {
            UnityPlayer.UnitySendMessage(getString(R.string.UNITY_OBJECT), "shareToWxCallBack", ok ? "1" : "0");
        }
        finish();
    }
}
