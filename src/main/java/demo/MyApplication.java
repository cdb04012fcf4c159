/*
 * Runs once per process before any activity starts. It stores itself in main_self and
 * pre-initialises Umeng, which does not yet collect; the full init waits for
 * PlatformManager.initPlatformSDK. It then asks Umeng for the OAID asynchronously into DevicesUtil
 * and starts the ad SDK with the app id and key from resources.
 */
package demo;

import android.app.Application;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.seltezo.kxmcx.tt.R;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {
    public static MyApplication main_self;

    @Override
    public void onCreate() {
        super.onCreate();
        main_self = this;
        //友盟预初始化，正式初始化等游戏调用 initPlatformSDK
        UMConfigure.preInit(this, getString(R.string.umeng_appkey), getString(R.string.channel));
        UMConfigure.getOaid(this, oaid -> {
            // Null and empty both become null, so isSupportOaid treats them alike. Until this
            // callback runs, the field is also null.
            DevicesUtil.oaid = (oaid == null || oaid.isEmpty()) ? null : oaid;
            Log.d("test", "oaid " + DevicesUtil.oaid);
        });
        ATSDK.init(this, getString(R.string.topon_appid), getString(R.string.topon_appkey));
    }

    //设备是否提供了 OAID
    public static boolean isSupportOaid() {
        return DevicesUtil.oaid != null;
    }
}
