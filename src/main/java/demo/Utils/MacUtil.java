/*
 * Reads the Wi-Fi MAC address and turns every case where it is unavailable into an empty string.
 */
package demo.Utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacUtil {
    //系统不给出真实地址时返回的值
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    public static String getMac(Context context) {
        // The application context is used so the WifiManager lookup holds no reference to an
        // activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // A null service, null connection info, null address, or the hidden value all give "",
        // which UploadData.addIfKnown then leaves out.
        return mac == null || mac.equals(HIDDEN_MAC) ? "" : mac;
    }
}
