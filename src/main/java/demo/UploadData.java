/*
 * Reports device ids, play time and invite data to the game's server as form posts. Each call runs
 * on its own new thread, and nothing waits for the result. deviceForm builds the shared id fields
 * and drops ids that are null or empty. The URLs are public and non-final, so they can be pointed
 * elsewhere, as the tests do.
 */
package demo;

import android.util.Log;

import com.seltezo.kxmcx.tt.UnityPlayerActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UploadData {
    public static String newUserUrl = "https://monitor.example/platform/new_user?os=0&game=" + "kxmcxtt";
    public static String durationUrl = "https://monitor.example/platform/duration?os=0&game=" + "kxmcxtt";
    public static String inviteUrl = "https://monitor.example/platform/active_invite?os=0&game=" + "kxmcxtt";

    //新用户的设备信息
    public static void NewUserInfo(String imei, String oaid, String androidid, String mac) {
        post(newUserUrl, deviceForm(imei, oaid, androidid, mac));
    }

    //游戏时长（秒）
    public static void NewUserDuration(String imei, String oaid, String androidid, String mac, int time) {
        // duration is added after the id fields, so the body reads, for example,
        // androidid=a1b2c3d4&duration=60 when only ANDROID_ID is known.
        post(durationUrl, deviceForm(imei, oaid, androidid, mac).add("duration", String.valueOf(time)));
    }

    //邀请激活：邀请码、分享渠道、分享者
    public static void ActiveInvite() {
        // Unlike the device ids, these three fields are always sent, even when they are still
        // empty strings.
        FormBody.Builder form = new FormBody.Builder()
                .add("code", PlatformManager.invity_code)
                .add("channel", PlatformManager.share_channel)
                .add("from", PlatformManager.share_from);
        addIfKnown(form, "device", UnityPlayerActivity.device_uuid);
        post(inviteUrl, form);
    }

    private static FormBody.Builder deviceForm(String imei, String oaid, String androidid, String mac) {
        FormBody.Builder form = new FormBody.Builder();
        addIfKnown(form, "imei", imei);
        addIfKnown(form, "oaid", oaid);
        addIfKnown(form, "androidid", androidid);
        addIfKnown(form, "mac", mac);
        return form;
    }

    private static void addIfKnown(FormBody.Builder form, String name, String value) {
        // Both null and "" are skipped. If every id is empty, the form has no fields and the body
        // is empty.
        if (value != null && !value.equals("")) {
            form.add(name, value);
        }
    }

    private static void post(final String url, final FormBody.Builder form) {
        // execute() blocks, and Android forbids network calls on the main thread. Each post gets
        // its own thread, so two posts have no guaranteed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // The form is built on the worker thread, so the builder must not change after
                // post is called.
                Request request = new Request.Builder().url(url).post(form.build()).build();
                try {
                    Response resp = client.newCall(request).execute();
                    if (resp.body() != null) {
                        // The answer is only logged; the status code is not checked.
                        Log.d("test", url + " result:" + resp.body().string());
                    }
                } catch (IOException ex) {
                    // A network failure is only printed; nothing retries the post.
                    ex.printStackTrace();
                }
            }
        }).start();
    }
}
