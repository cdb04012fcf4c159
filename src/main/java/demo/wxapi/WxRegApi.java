/*
 * Lazily creates one IWXAPI per process from the wx_appid resource. PlatformManager and
 * WXEntryActivity both take this one instance through getInstance.
 */
package demo.wxapi;

import android.content.Context;

import com.seltezo.kxmcx.tt.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//应用唯一的微信接口
public class WxRegApi {
    private static WxRegApi instance;
    private final IWXAPI api;
    private final String appId;

    private WxRegApi(Context context) {
        appId = context.getString(R.string.wx_appid);
        api = WXAPIFactory.createWXAPI(context, appId, false);
    }

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized WxRegApi getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds an activity
            // alive. The first caller's context decides the instance for the whole process.
            instance = new WxRegApi(context.getApplicationContext());
        }
        return instance;
    }

    public void regToWx() {
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }
}
