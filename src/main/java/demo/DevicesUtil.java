/*
 * Gives other code two device ids: the OAID that MyApplication's callback stores, and ANDROID_ID
 * read from the system's secure settings.
 */
package demo;

import android.content.Context;
import android.provider.Settings;

public class DevicesUtil {
    //启动时由 MyApplication 从友盟取得，没有时为 null
    static String oaid;

    public static String getOaid() {
        return oaid;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id becomes an empty string, so callers never see null here, and
        // UploadData.addIfKnown leaves it out of forms.
        return id == null ? "" : id;
    }
}
