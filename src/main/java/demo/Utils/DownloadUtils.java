/*
 * Downloads an APK from a URL with the system DownloadManager into the public Downloads folder,
 * named after the title. Before Android Q, without storage permission, it parks itself in
 * UnityPlayerActivity.mDownloadUtils and requests the permission with code 1001. The saved url and
 * title let startDownloadApk run later without new arguments.
 */
package demo.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltezo.kxmcx.tt.UnityPlayerActivity;

//游戏内推：用系统下载器下载推广的 APK
public class DownloadUtils {
    private final Context context;
    private String url;
    private String title;

    public DownloadUtils(Context context) {
        this.context = context;
    }

    public void start(String url, String title) {
        // url and title are stored before the permission check, because the deferred
        // startDownloadApk call reads them from these fields.
        this.url = url;
        this.title = title;
        //Android Q 起写入公共下载目录不再需要存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            UnityPlayerActivity.mDownloadUtils = this;
            // On this branch the context must be an Activity, or the cast throws
            // ClassCastException.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            return;
        }
        startDownloadApk();
    }

    /**
     * Uses the url and title from the most recent start call.
     */
    public void startDownloadApk() {
        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (IllegalArgumentException e) {
            //只能下载 http/https 地址
            Log.e("test", "download refused: " + url, e);
            return;
        }
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The title becomes the file name; for example, title "Game" saves to Downloads/Game.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is only logged, so nothing here tracks completion or opens the file.
        long id = manager.enqueue(request);
        Log.d("test", "download " + id + " " + url);
    }
}
