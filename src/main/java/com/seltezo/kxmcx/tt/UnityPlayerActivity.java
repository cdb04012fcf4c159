/*
 * Hosts the Unity player as a full-screen activity and links it to native services: ads, push,
 * analytics, WeChat, install attribution, and a set of upload routines. Those routines read a
 * device identifier and send it to monitor endpoints on background threads. The identifier is the
 * IMEI below Android Q, otherwise the OAID, otherwise the Android ID. onCreate builds the player,
 * starts the splash ad activity and, for the platform strings toutiao, kuaishou, oppo and gdt,
 * calls askImei. Any routine lacking READ_PHONE_STATE requests it with code 1, and a grant returns
 * through onRequestPermissionsResult into askImei. Identifiers are kept in static fields that
 * later uploads and the session-duration reports in onPause and onDestroy read. Public
 * String-taking methods are entry points for Unity, and replies go back through UnitySendMessage
 * to the object named by R.string.UNITY_OBJECT.
 */
package com.seltezo.kxmcx.tt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.anythink.core.api.ATSDK;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;

import demo.DevicesUtil;
import demo.MyApplication;
import demo.PlatformManager;
import demo.UploadData;
import demo.Utils.DownloadUtils;
import demo.Utils.MacUtil;
import demo.topon.AdManager;
import demo.topon.SplashAdShowActivity;
import demo.wxapi.WxRegApi;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
{
	/**
	 * The Unity view that fills the window. Every lifecycle, focus and input callback below
	 * forwards to it. onCreate can finish before creating it, which is why onDestroy checks it for
	 * null.
	 */
	protected UnityPlayer mUnityPlayer;
	boolean isLoad=false;
    boolean isExit =false;
    /**
     * System action for the app-details settings screen. openNotice and isTurnNotification pair it
     * with a package: URI so the user lands on this app's page to enable notifications.
     */
    public static final String SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";
    /**
     * Takes os=0 and the game key in its query. checkPermission and the first half of oppoUpload
     * post a form field, imei or oaid, here.
     */
    public String apiUrl ="https://monitor.example/ocean/engine/check_monitor?os=0&game="+"kxmcxtt";
    /**
     * Same game key with a "_ks" suffix. kuaishouUpload and the second half of oppoUpload post
     * imei, oaid or androidid here.
     */
    public String KuaishouUrl ="https://monitor.example/fast/check_monitor?os=0&game="+"kxmcxtt"+"_ks";
    /**
     * Unlike the other endpoints, this one receives a JSON body from gdtUpload carrying game, os
     * and one identifier, not query parameters.
     */
    public String gdtUrl ="https://monitor.example/ads/gdt/checkMonitor";
    /**
     * transformUpload posts its JSON identifier map here unless R.string.kouliang equals "1".
     */
    public String transtformUrl ="https://monitor.example/platform/transform?os=0&game="+"kxmcxtt";
    /**
     * Chosen instead of transtformUrl by transformUpload when R.string.kouliang equals "1".
     */
    public String KouliangtranstformUrl ="https://monitor.example/platform/take_transform?os=0&game="+"kxmcxtt";
    public boolean isEmulator =false;

    /**
     * Assigned first thing in onCreate, so static callers and background threads reach this
     * instance. A duplicate instance that finishes early still overwrites it.
     */
    public static UnityPlayerActivity m_mainActivity;
    /**
     * imeis and oaids start null, and uploads test them for null. mac and androids start as empty
     * strings, and transformUpload tests those against "".
     */
    public static String imeis;
    public static String oaids;
    public static String mac="";
    public static String androids="";
    /**
     * Holds whichever identifier was chosen last. A routine sets the IMEI below Android Q;
     * otherwise it sets the OAID when supported, else the Android ID.
     */
    public static String device_uuid="";
    /**
     * Start of the current timed session in whole epoch seconds from getSecondTimestamp. It is
     * reset in onCreate, in onResume and after each duration report.
     */
    public static int duration;
    public final static int AR_CHECK_UPDATE = 1;
    /**
     * Read only for permission request code 1001, to continue an APK download once storage access
     * is granted.
     */
    public  static DownloadUtils mDownloadUtils;


    @Override protected void onCreate(Bundle savedInstanceState)
	{
        // Set before super.onCreate so anything reaching m_mainActivity during setup already sees
        // this instance.
        m_mainActivity =this;
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//被带到前台的重复实例直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning here leaves mUnityPlayer null. onDestroy tolerates that; onStart and
            // onResume do not run for an activity finished in onCreate.
            finish();
            return;
        }
        // A launcher MAIN intent reaching an instance that is not the task root means the app is
        // already running beneath it. Finishing brings the user back to that task instead of
        // starting a second player.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        //注册微信
        WxRegApi.getInstance(this).regToWx();
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The "unity" extra carries player command-line arguments. It is passed through the
        // overridable hook and written back before the UnityPlayer is constructed, so an override
        // takes effect.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        // Starts the session clock. The first pause measures its duration from here.
        duration= getSecondTimestamp(new Date());
        mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

        // Ad resources are requested before the splash activity starts, so the splash has
        // something to show.
        AdManager.loadAdResoures();

        Log.d("####__[SplashAd]____###", "m_mainActivity");

        // The splash runs as a separate activity on top, so this activity is paused shortly after
        // creation. A session of 5 seconds or less is not reported by onPause.
        Intent intent=new Intent(this, SplashAdShowActivity.class);
        this.startActivity(intent);
        // Only these four platform strings collect identifiers at startup. Other builds never call
        // askImei here or after a permission grant.
        if (this.getString(R.string.platform).equals("toutiao")|| this.getString(R.string.platform).equals("kuaishou")   || this.getString(R.string.platform).equals("oppo")  || this.getString(R.string.platform).equals("gdt"))
        {
            askImei();
        }
        PushAgent.getInstance(this).onAppStart();
        ATSDK.getSDKVersionName();

        // Hands the launch intent to OpenInstall so wake-up parameters reach wakeUpAdapter.
        // onNewIntent repeats this for intents delivered to a running instance.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

	}

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so later getIntent calls return the newest intent. Then the player
        // and OpenInstall are given it.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    /**
     * Asks OpenInstall for install parameters. The callback parses the data string as JSON and
     * copies code, channel and from into PlatformManager. Keys are read in that order, so a
     * missing key stops parsing there, leaves the rest unchanged and only prints the exception.
     */
    public void getInvityCode(){
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                String channelCode = appData.getChannel(); //获取渠道参数
                String bindData =   appData.getData();
                try {
                    JSONObject paramsJson = new JSONObject(bindData);
                    Log.d("OpenInstall","code:"+paramsJson.toString());
                    // For data {"code":"A1","channel":"wx","from":"u9"}, invity_code becomes "A1",
                    // share_channel "wx" and share_from "u9".
                    PlatformManager.invity_code = paramsJson.getString("code") ;
                    PlatformManager.share_channel = paramsJson.getString("channel") ;
                    PlatformManager.share_from = paramsJson.getString("from") ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reported whether or not the JSON parsed, once per install callback.
                UploadData.ActiveInvite();

                // The share-success event is counted only when an invite code was received,
                // whether from this callback or an earlier wake-up.
                if(!PlatformManager.invity_code.equals("")){
                    PlatformManager.statisticalYMEvents("fenxiang_success_haoyou_longin","1");
                }

            }
        });
    }

    /**
     * Parses wake-up data the same way getInvityCode parses install data, but only stores the
     * three values. It reports nothing.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            String channelCode = appData.getChannel();//获取渠道参数
            String bindData = appData.getData();    //获取自定义参数
            Log.d("OpenInstall","getWakeUp : wakeupData = " + appData.toString());
            //解析数据
            try {
                JSONObject paramsJson = new JSONObject(bindData);

                Log.d("OpenInstall","code:"+paramsJson.toString());
                PlatformManager.invity_code = paramsJson.getString("code") ;
                PlatformManager.share_channel = paramsJson.getString("channel") ;
                PlatformManager.share_from = paramsJson.getString("from") ;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };





    /**
     * Reads one identifier and posts it form-encoded to apiUrl. Below Android Q that is the IMEI.
     * Otherwise it is the OAID when MyApplication.isSupportOaid() is true. Failing both, it is the
     * Android ID, kept only in device_uuid and not uploaded. transformUpload calls this when the
     * oppo platform gets response code 99. Without READ_PHONE_STATE it requests code 1, whose
     * grant runs askImei, not this method.
     */
    private void checkPermission()
    {
        //检查读取手机信息权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED)
        {
            //有权限 进行操作
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI码，IMEI是唯一的// Requires READ_PHONE_STATE
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    // getDeviceId is only called below Android Q. The surrounding catch also
                    // covers a null TelephonyManager.
                    String imei = tm.getDeviceId();
                    if(imei!=null)
                    {
                        imeis=imei;
                        device_uuid=imei;
                        // The body is built on the calling thread and captured by the worker. Each
                        // upload spawns its own Thread and OkHttpClient because a blocking
                        // execute() cannot run on the main thread.
                        RequestBody builder = new FormBody.Builder()
                                .add("imei", imei)
                                .build();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(apiUrl)
                                        .post(builder)
                                        .build();
                                try {
                                    Response resp = client.newCall(request).execute();
                                    if (resp.body() != null) {
                                        // The reply is read and dropped; only a thrown IOException
                                        // is reported, by printing it.
                                        resp.body().string();
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }catch (NullPointerException npe){
                    npe.printStackTrace();
                }

            }else{
                if (MyApplication.isSupportOaid()){
                    String oaid =DevicesUtil.getOaid();
                    if(oaid !=null) {
                        oaids=oaid;
                        device_uuid=oaid;
                        RequestBody builder = new FormBody.Builder()
                                .add("oaid", oaid)
                                .build();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(apiUrl)
                                        .post(builder)
                                        .build();
                                try {
                                    Response resp = client.newCall(request).execute();
                                    if (resp.body() != null) {
                                        String resultData = resp.body().string();
                                        Log.d("test", "oaid:"+oaid+", result:"+resultData);
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }else {
                    // Without OAID support this branch only records the Android ID and sends
                    // nothing.
                    String androidID= DevicesUtil.getAndroidId(this);
                    device_uuid=androidID;
                }

            }

        }else {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Sends each identifier to two endpoints, apiUrl and then KuaishouUrl, each on its own thread,
     * so the two requests can finish in either order. Below Android Q both get the IMEI. From Q
     * on, both get the OAID when supported. Otherwise device_uuid takes the Android ID, and only
     * KuaishouUrl receives it as androidid. ActiveInvite is reported once the permission is
     * present, whatever was found.
     */
    private void oppoUpload()
    {
        //检查读取手机信息权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED)
        {
            //有权限 进行操作
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI码，IMEI是唯一的 // Requires READ_PHONE_STATE
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String imei = tm.getDeviceId();
                if(imei!=null)
                {
                    try {
                        imeis=imei;
                        device_uuid=imei;
                        RequestBody builder = new FormBody.Builder()
                                .add("imei", imei)
                                .build();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(apiUrl)
                                        .post(builder)
                                        .build();
                                try {
                                    Response resp = client.newCall(request).execute();
                                    if (resp.body() != null) {
                                        String resultData = resp.body().string();
                                        Log.d("test", "checkPermission imei:"+imei+", result:"+resultData);
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }

                // Repeats the IMEI assignment so this block is self-contained, then sends the same
                // value to KuaishouUrl.
                if(imei!=null)
                {
                    try {
                        imeis=imei;
                        device_uuid=imei;
                    RequestBody imeibuilder = new FormBody.Builder()
                            .add("imei", imei)
                            .build();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder()
                                    .url(KuaishouUrl)
                                    .post(imeibuilder)
                                    .build();
                            try {
                                Response resp = client.newCall(request).execute();
                                if (resp.body() != null) {
                                    String resultData = resp.body().string();
                                    Log.d("test", "imei:"+imei+", result:"+resultData);
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }catch (NullPointerException npe){
                    npe.printStackTrace();
                    }
                }

            }else{
                if (MyApplication.isSupportOaid()){
                    String oaid =DevicesUtil.getOaid();
                    if(oaid !=null) {
                        oaids=oaid;
                        device_uuid=oaid;
                        RequestBody builder = new FormBody.Builder()
                                .add("oaid", oaid)
                                .build();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(apiUrl)
                                        .post(builder)
                                        .build();
                                try {
                                    Response resp = client.newCall(request).execute();
                                    if (resp.body() != null) {
                                        String resultData = resp.body().string();
                                        Log.d("test", "oaid:"+oaid+", result:"+resultData);
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }else {
                    String androidID= DevicesUtil.getAndroidId(this);
                    device_uuid=androidID;
                }

                // The OAID is fetched again instead of reusing the value from the apiUrl block, so
                // both requests carry whatever DevicesUtil.getOaid returns at each call.
                if (MyApplication.isSupportOaid()){
                    String oaid =DevicesUtil.getOaid();
                    if(oaid !=null) {
                        oaids=oaid;
                        device_uuid=oaid;
                        RequestBody builder = new FormBody.Builder()
                                .add("oaid", oaid)
                                .build();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(KuaishouUrl)
                                        .post(builder)
                                        .build();
                                try {
                                    Response resp = client.newCall(request).execute();
                                    if (resp.body() != null) {
                                        String resultData = resp.body().string();
                                        Log.d("test", "oaid:"+oaid+", result:"+resultData);
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }else {
                    // Reached only without OAID support. The apiUrl pass above stored the Android
                    // ID in device_uuid, and here it is uploaded as androidid.
                    final String androidID = DevicesUtil.getAndroidId(this);
                    RequestBody androidid_builder = new FormBody.Builder()
                            .add("androidid", androidID)
                            .build();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder()
                                    .url(KuaishouUrl)
                                    .post(androidid_builder)
                                    .build();

                            try {
                                Response resp = client.newCall(request).execute();
                                if (resp.body() != null) {
                                    String resultData = resp.body().string();
                                    Log.d("test", "androidID:"+androidID+", result:"+resultData);
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();

                }

            }
            // Called right after the threads start, without waiting for the uploads.
            UploadData.ActiveInvite();
        }else {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Fills the static identifier cache without any HTTP request of its own, then reports
     * ActiveInvite. From Android Q on, without OAID support, device_uuid is left unchanged.
     */
    private void pingduoduo()
    {
        //检查读取手机信息权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED)
        {
            //有权限 进行操作
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI码，IMEI是唯一的 // Requires READ_PHONE_STATE
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    String imei = tm.getDeviceId();
                    if(imei!=null)
                    {
                        imeis=imei;
                        device_uuid=imei;

                    }
                }catch (NullPointerException npe){
                     npe.printStackTrace();
                }

            }else{
                if (MyApplication.isSupportOaid()){
                    String oaid =DevicesUtil.getOaid();
                    if(oaid !=null) {
                        oaids=oaid;
                        device_uuid=oaid;
                    }
                }
            }
            UploadData.ActiveInvite();
        }else {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Chooses the identifier like checkPermission, but always posts to KuaishouUrl, and the
     * no-OAID case uploads the Android ID as androidid instead of just storing it.
     */
    private void kuaishouUpload()
    {
        //检查读取手机信息权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED)
        {
            //有权限 进行操作
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI码，IMEI是唯一的 // Requires READ_PHONE_STATE
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    String imei = tm.getDeviceId();
                    if(imei!=null)
                    {
                        imeis=imei;
                        device_uuid=imei;
                        RequestBody builder = new FormBody.Builder()
                                .add("imei", imei)
                                .build();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(KuaishouUrl)
                                        .post(builder)
                                        .build();
                                try {
                                    Response resp = client.newCall(request).execute();
                                    if (resp.body() != null) {
                                        String resultData = resp.body().string();
                                        Log.d("test", "imei:"+imei+", result:"+resultData);
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

            }else{
                if (MyApplication.isSupportOaid()){
                    String oaid =DevicesUtil.getOaid();
                    if(oaid !=null) {
                        oaids=oaid;
                        device_uuid=oaid;
                        RequestBody builder = new FormBody.Builder()
                                .add("oaid", oaid)
                                .build();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(KuaishouUrl)
                                        .post(builder)
                                        .build();
                                try {
                                    Response resp = client.newCall(request).execute();
                                    if (resp.body() != null) {
                                        String resultData = resp.body().string();
                                        Log.d("test", "oaid:"+oaid+", result:"+resultData);
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
               }else {
                      final String androidID = DevicesUtil.getAndroidId(this);
                        RequestBody androidid_builder = new FormBody.Builder()
                                .add("androidid", androidID)
                                .build();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(KuaishouUrl)
                                        .post(androidid_builder)
                                        .build();
                                try {
                                    Response resp = client.newCall(request).execute();
                                    if (resp.body() != null) {
                                        String resultData = resp.body().string();
                                        Log.d("test", "androidID:"+androidID+", result:"+resultData);
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();

                }

            }
            UploadData.ActiveInvite();
        }else {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Posts JSON to gdtUrl with game set to PlatformManager.GdtUploadGameid, os as the number 0,
     * and imei below Android Q or oaid from Q on. When OAID is unsupported from Q on, nothing is
     * sent, though ActiveInvite still runs.
     */
    private void gdtUpload()
    {
        //检查读取手机信息权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED)
        {
            //有权限 进行操作
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI码，IMEI是唯一的 // Requires READ_PHONE_STATE
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    String imei = tm.getDeviceId();
                    if(imei!=null)
                    {
                        imeis=imei;
                        device_uuid=imei;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final OkHttpClient client = new OkHttpClient();
                                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                    Map<String, Object> hash_map = new HashMap<>();
                                    hash_map.put("game",PlatformManager.GdtUploadGameid);
                                    hash_map.put("os",0);
                                    hash_map.put("imei",imei);
                                    // The JSON is built from a HashMap, so key order in the body
                                    // is not the put order. For example,
                                    // {"os":0,"game":...,"imei":...} is a possible result.
                                    RequestBody body = RequestBody.create(JSON, new JSONObject(hash_map).toString());
                                    Request request = new Request.Builder().url(gdtUrl)
                                            .post(body).build();
                                    Call call = client.newCall(request);
                                    Response response = call.execute();
                                    // Any failure here, including a missing body, falls into the
                                    // catch-all handler and is only printed, so nothing escapes
                                    // the worker thread.
                                    String b = response.body().string();

                                    Log.d("test","imei send success:"+"result:"+b);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

            }else{
                if (MyApplication.isSupportOaid()){
                    String oaid =DevicesUtil.getOaid();
                    if(oaid !=null) {
                        oaids=oaid;
                        device_uuid=oaid;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final OkHttpClient client = new OkHttpClient();
                                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                    Map<String, Object> hash_map = new HashMap<>();
                                    hash_map.put("game",PlatformManager.GdtUploadGameid);
                                    hash_map.put("os",0);
                                    hash_map.put("oaid",oaid);
                                    RequestBody body = RequestBody.create(JSON, new JSONObject(hash_map).toString());
                                    Request request = new Request.Builder().url(gdtUrl)
                                            .post(body).build();
                                    Call call = client.newCall(request);
                                    Response response = call.execute();
                                    if (response.body() != null) {
                                        String b = response.body().string();

                                        Log.d("test","imei send success:"+oaid+", result:"+b);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }

            }
            UploadData.ActiveInvite();
        }else {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Code 1 comes from every identifier routine here. A grant re-runs askImei for the four
     * platform strings, not the routine that asked. Code 1001 resumes the download in
     * mDownloadUtils. A denial does nothing, so the next identifier routine will ask again.
     */
    @Override public void onRequestPermissionsResult(int requestCode,
                                                     @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        if(permissions.length>0)
        {
            if (requestCode == 1) {
                // Only the first permission is inspected because every request in this class asks
                // for exactly one.
                String per =permissions[0];
                switch (per){
                    case Manifest.permission.READ_PHONE_STATE:
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                            if(getString(R.string.platform).equals("toutiao")){
                                askImei();
                            }
                            if(getString(R.string.platform).equals("kuaishou")){
                                askImei();
                            }

                            if(getString(R.string.platform).equals("oppo")){
                                askImei();
                            }
                            if(getString(R.string.platform).equals("gdt")){
                                askImei();
                            }
                        }
                        break;
                }
            }else if(requestCode==1001){
                // A denial for 1001 leaves the download unstarted, with no message back to Unity.
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    //用户允许权限
                    mDownloadUtils.startDownloadApk();
                }

            }

        }
    }

    /**
     * Shows str as a short toast and always sends a fixed greeting to Unity's FromAndroid method.
     * It returns true unconditionally.
     */
    public boolean showToast(String str) {
        Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
        UnityPlayer.UnitySendMessage(getString(R.string.UNITY_OBJECT), "FromAndroid", "hello unity i'm android");
        return true;
    }

    /**
     * Expects JSON with url and title. If url parses but title is missing, url is kept and title
     * stays "". If url is missing, both stay "". The download runs on a new thread with a fresh
     * DownloadUtils bound to m_mainActivity.
     */
    public void gamePush(String info){
        String url="";
        String title="";
        Log.d("test","游戏内推_0_ "+info);
        try {
            JSONObject obj = new JSONObject(info);
           url= obj.getString("url");
           title= obj.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("test","游戏内推 "+url+" title "+title);
        // Copies into effectively final locals so the anonymous Runnable can capture them.
        String finalUrl = url;
        String finalTitle = title;
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadUtils downloadUtils=new DownloadUtils(m_mainActivity);
                downloadUtils.start(finalUrl, finalTitle);
            }
        }).start();

    }
    /**
     * Reads versionName through MyApplication.main_self and sends ": channel/version" to
     * initVersionCallBack. With channel "a" and version "1.0", Unity receives ": a/1.0". If the
     * package lookup fails, the version part is empty.
     */
    public void initVersion(String msg){
        String currentVersion="";
        try {
            currentVersion=  MyApplication.main_self.getApplicationContext().getPackageManager().getPackageInfo(MyApplication.main_self.getPackageName(), 0).versionName;
            Log.d("TAG","当前版本号："+currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("test", "###initVersionCallBack###:"+getString(R.string.platform)+"/"+getString(R.string.channel)+"/"+currentVersion);
        UnityPlayer.UnitySendMessage(getString(R.string.UNITY_OBJECT), "initVersionCallBack",": "+getString(R.string.channel)+"/"+currentVersion);//版本号

    }

    /**
     * Only the same four platform strings as onCreate trigger transformUpload. Any other platform
     * does nothing.
     */
    public void UploadforNewplay(String info){
        if(this.getString(R.string.platform).equals("toutiao")|| this.getString(R.string.platform).equals("kuaishou")   || this.getString(R.string.platform).equals("oppo")  || this.getString(R.string.platform).equals("gdt"))
        {
            transformUpload();
        }
    }

    /**
     * Gathers every identifier and hands them to UploadData.NewUserInfo without an HTTP call of
     * its own. Android ID and MAC are refreshed into the statics on every call. Below Android Q
     * both IMEI and OAID are captured. From Q on the IMEI is never read, so imeis keeps any
     * earlier value, which is null on a first run. Without permission it requests code 1, and a
     * grant calls this again.
     */
    private void askImei(){
        //检查读取手机信息权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED)
        {
            //有权限 进行操作
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI码，IMEI是唯一的 // Requires READ_PHONE_STATE
            int sdk =Build.VERSION.SDK_INT;
            androids= DevicesUtil.getAndroidId(this);
            mac= MacUtil.getMac(this);
            // The OAID is fetched before the branch so that below Q it can be stored next to the
            // IMEI. device_uuid there stays the IMEI.
            String oaid =DevicesUtil.getOaid();
            if (sdk < Build.VERSION_CODES.Q) {
                try {
                    String imei = tm.getDeviceId();
                    if(imei!=null)
                    {
                        imeis=imei;
                        device_uuid=imei;
                    }
                    if(oaid !=null) {
                        oaids=oaid;
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

            }else{
                if (MyApplication.isSupportOaid()){

                    if(oaid !=null) {
                        oaids=oaid;
                        device_uuid=oaid;

                    }
                }else {

                        // No OAID support, so the Android ID read above becomes device_uuid.
                        device_uuid=androids;

                }

            }
            Log.d("test","mac "+mac+" imei "+imeis+" oaid "+oaids+" androidid"+androids);
            // imeis and oaids may still be null here and are passed as they are.
            UploadData.NewUserInfo(imeis, oaids, androids, mac);
        }else {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Chooses identifiers like askImei, but androids and mac are locals that shadow the static
     * fields, so those statics are not refreshed. It posts a JSON map of whatever identifiers are
     * present to transtformUrl, or KouliangtranstformUrl when R.string.kouliang is "1". For the
     * oppo platform the reply is parsed, and code 99 triggers checkPermission.
     */
    private void transformUpload() {
        //检查读取手机信息权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            //有权限 进行操作
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI码，IMEI是唯一的 // Requires READ_PHONE_STATE
            int sdk = Build.VERSION.SDK_INT;
            // Local copies shadow the static androids and mac, and the worker thread below reads
            // these locals.
            String androids = DevicesUtil.getAndroidId(this);
            String mac = MacUtil.getMac(this);
            String oaid = DevicesUtil.getOaid();
            if (sdk < Build.VERSION_CODES.Q) {
                try {
                    String imei = tm.getDeviceId();
                    if (imei != null) {
                        imeis = imei;
                        device_uuid = imei;
                    }
                    if (oaid != null) {
                        oaids = oaid;
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

            } else {
                if (MyApplication.isSupportOaid()) {

                    if (oaid != null) {
                        oaids = oaid;
                        device_uuid = oaid;
                    }
                } else {
                    device_uuid = androids;
                }
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final OkHttpClient client = new OkHttpClient();
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    Map<String, Object> hash_map = new HashMap<>();
                    // mac and androidid are included only when non-empty, and imei and oaid only
                    // when non-null. imeis and oaids are read from the statics when the thread
                    // runs, so they may come from an earlier askImei. For example, from Android Q
                    // on without OAID support, only mac and androidid are sent.
                    if(!mac.equals(""))
                        hash_map.put("mac",mac);

                    if(imeis!=null)
                        hash_map.put("imei",imeis);
                    if (oaids!=null)
                        hash_map.put("oaid",oaids);

                    if(!androids.equals(""))
                        hash_map.put("androidid",androids);
                    Log.d("test"," map "+hash_map.toString());
                    try {
                        RequestBody body = RequestBody.create(JSON, new JSONObject(hash_map).toString());
                        Request request = new Request.Builder().url(transtformUrl)
                                .post(body).build();
                        // The request is rebuilt against the alternative endpoint with the same
                        // body, so only the URL changes.
                        if(getString(R.string.kouliang).equals("1")){
                            request = new Request.Builder().url(KouliangtranstformUrl)
                                    .post(body).build();
                        }
                        Log.d("test"," request "+request.url().toString());
                        Call call = client.newCall(request);
                        Response response = call.execute();

                        if (response.body() != null) {

                            String b= response.body().string();
                            if(m_mainActivity.getString(R.string.platform).equals("oppo")){
                                Gson gson =new Gson();
                                HashMap map = gson.fromJson(b,HashMap.class);
                                // Gson turns JSON numbers into Double when the target is a raw
                                // HashMap, hence the cast. A reply {"code":99} yields 99.0, which
                                // equals 99. A reply without code unboxes null, and that exception
                                // is caught below and printed.
                                double code = (Double) map.get("code");
                                if(code==99){
                                    // Runs checkPermission on this worker thread, which then
                                    // starts its own upload thread.
                                    checkPermission();
                                }

                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * This and the following Unity entry points pass their argument straight to PlatformManager,
     * adding at most a log line.
     */
    public void shareToWx(String str){
        PlatformManager.shareToWx(str);
    }

    public void initPlatformSDK(String str){
        PlatformManager.initPlatformSDK(str);
    }
    /**
     * Expects {"evenid":...,"value":...}; for example {"evenid":"lv","value":"3"} becomes
     * PlatformManager.statisticalYMEvents("lv","3"). If either key is missing, the event is
     * dropped and the exception printed.
     */
    public void statisticalYMEvents(String str){
        try {
            JSONObject obj = new JSONObject(str);
            String evenid=   obj.getString("evenid");
            String value=   obj.getString("value");
            PlatformManager.statisticalYMEvents(evenid,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showVideoAd(String str){
        PlatformManager.showVideoAd(str);
    }
    public void showNativeAd(String str){
        Log.d("test", "showNativeAd :"+str);
        PlatformManager.showNativeAd(str);
    }
    public void hideNativeAd(String str){
        Log.d("test", "hideNativeAd :"+str);
        PlatformManager.hideNativeAd(str);
    }
    public void showInterstitialAd(String str){
        Log.d("test", "showInterstitialAd :"+str);
        // The interstitial request is forwarded to PlatformManager.showInteractionAd.
        PlatformManager.showInteractionAd(str);
    }
    public void showWindowAD(String o){
        //展示抽屉广告
        Log.d("test", "showWindowAD :"+o);
        PlatformManager.showWindowAd(o);
    }
    public void wxLogin(String str){
        Log.d("test", "wxLogin :"+str);
        PlatformManager.wxLogin(str);
    }

    /**
     * Sends "1" to isEnabledNoticeCallBack when notifications are enabled, otherwise "0". str is
     * only logged.
     */
    public void isEnabledNotice(String str){
        Log.d("test", "isEnabledNotice :"+str);
        String result="0";
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(!isOpened){
            result="0";
        }else result="1";
        UnityPlayer.UnitySendMessage(getString(R.string.UNITY_OBJECT), "isEnabledNoticeCallBack",result);
    }
    /**
     * Opens the app's settings page only when notifications are off. No result is sent back, so
     * Unity must call isEnabledNotice again to learn the outcome.
     */
    public void openNotice(String str){
        Log.d("test", "openNotice :"+str);
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(!isOpened){
            Intent localIntent = new Intent();
            localIntent.setAction(SETTINGS_ACTION);
            localIntent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            startActivity(localIntent);
        }
    }
    /**
     * Destroys the player, then reports the time since the last resume or report. Only values from
     * 6 seconds up to just under 6 hours count.
     */
    @Override protected void onDestroy ()
	{

        if (mUnityPlayer != null) mUnityPlayer.destroy();
        super.onDestroy();
        // With duration 1000 and now 1300, time is 300 and gets reported. A time of 5 or less, or
        // 21600 and more, is discarded.
        int time=getSecondTimestamp(new Date())-duration;
        if(time>5&&time<60*60*6) {
            UploadData.NewUserDuration(this.imeis, this.oaids, this.androids, this.mac, time);
            duration = getSecondTimestamp(new Date());
            Log.d("test", "onDestroy UserDuration");
        }
	}

    /**
     * Pauses platform SDKs, the player and analytics, then reports the session since the last
     * resume under the same window as onDestroy. Resetting duration afterwards means a destroy
     * right after a pause measures near zero and reports nothing twice.
     */
    @Override protected void onPause()
    {
        super.onPause();
        PlatformManager.appPause();
        mUnityPlayer.pause();
        MobclickAgent.onPause(this);
        int time=getSecondTimestamp(new Date())-duration;
        if(time>5&&time<60*60*6) {
        UploadData.NewUserDuration(this.imeis, this.oaids, this.androids, this.mac, time);
        duration = getSecondTimestamp(new Date());
        Log.d("test", "onPause UserDuration");
        }
    }
	
    /**
     * Restarts the session clock, so time spent in the background is never counted.
     */
    @Override protected void onResume()
    {
        super.onResume();
        PlatformManager.appResume();
        mUnityPlayer.resume();
        duration= getSecondTimestamp(new Date());
        MobclickAgent.onResume(this);
    }
	
    @Override protected void onStart()
    {
        super.onStart();
        // The player is started and stopped together with the activity's visibility, separately
        // from pause and resume.
        mUnityPlayer.start();
    }
	
    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    /**
     * Only the critical running level is forwarded to the player. Lower trim levels are left to
     * the system.
     */
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Only ACTION_MULTIPLE events are injected here. Single presses reach onKeyDown and onKeyUp,
     * which send every key, back included, to the player.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    /**
     * Touch and generic motion events go straight to the player, and its return value decides
     * whether the event counts as handled.
     */
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    /**
     * Divides milliseconds by 1000, turns the result into a decimal string and parses it back as
     * an int. For example, 125999 ms becomes "125" and then 125. A null date gives 0.
     */
    private int getSecondTimestamp(Date date){
        if (null == date) {
            return 0;
        }
        String timestamp = String.valueOf(date.getTime()/1000);
        return Integer.valueOf(timestamp);
    }
    /**
     * Stores an int in the named private preferences file. commit() writes synchronously before
     * returning.
     */
    public void WirteData(String PrefsName,String Key,int key_v)
    {
        SharedPreferences pref =getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =pref.edit();
        editor.putInt(Key,key_v).commit();
    }
    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing key look the same to callers.
     */
    public int ReadData(String PrefsName,String Key)
    {
        SharedPreferences pref =getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        return pref.getInt(Key,0);
    }

    /**
     * Same check and settings jump as openNotice, but without an argument or log line.
     */
    public void isTurnNotification(){
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(!isOpened){
            Intent localIntent = new Intent();
            localIntent.setAction(SETTINGS_ACTION);
            localIntent.setData(Uri.fromParts("package", this.getApplicationContext().getPackageName(), null));
            startActivity(localIntent);
        }
    }

    /**
     * Subclasses may override this to rewrite the player arguments. The base returns its input
     * unchanged, including null when the launch intent has no "unity" extra.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }
}
