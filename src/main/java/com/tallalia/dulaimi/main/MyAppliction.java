/*
 * Holds the process-wide Application. It keeps a static reference to itself for context lookups,
 * stores a list of named config beans that other code sets and reads, and starts ad SDKs. getBnner
 * fetches the home config, and MyStringCallback walks its Channel list and starts one SDK per
 * channel id: 1 via TTAdManagerHolder, 2 via KSSdkInitUtil, 3 via configSdk, 4 via initBaiduSDK.
 * The SDK setup reads mContext, so it works only after onCreate has run. initCSJSDK is a separate
 * static entry that can also move a calling Activity on to MainActivity once TTAdSdk has started.
 */
package com.tallalia.dulaimi.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.advertisement.utils.AdSettingHelper;
import com.tallalia.dulaimi.advertisement.utils.KSSdkInitUtil;
import com.tallalia.dulaimi.advertisement.utils.TTAdManagerHolder;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.home.bean.ResultBean;
import com.tallalia.dulaimi.task.bean.TaskBean;
import com.tallalia.dulaimi.utils.Constants;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class MyAppliction extends Application {


    /**
     * Null until setGlobalConfig is called; every getter hands back this same reference rather
     * than a new list.
     */
    private  List<BasifConfigBean> globalConfigList ;
    /**
     * Set in onCreate and returned by getAppContext and getContext, so both return null if called
     * before the Application is created; being static, it is what the static SDK initializers and
     * the callback use as their context.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
    }


    public List<BasifConfigBean> getGlobalConfigList() {
        return globalConfigList;
    }

    /**
     * Linear search by name: returns the first bean whose getName() equals name, or null when the
     * list is unset or nothing matches; with beans named a and b, asking for b returns the second
     * bean and asking for c returns null.
     */
    public BasifConfigBean getGlobalConfig(String name) {
        Log.e("全局MyAppliction", "getGlobalConfig:"+globalConfigList );
        if(globalConfigList!=null){
            for (BasifConfigBean config : globalConfigList) {
                if (config.getName().equals(name)) {
                    // 找到了符合条件的对象
                    return config;
                }
            }
        }

        return null;
    }

    /**
     * Returns the same list as getGlobalConfigList; the two getters are interchangeable.
     */
    public List<BasifConfigBean> getGlobalConfig() {
        return globalConfigList;
    }

    /**
     * Replaces the whole list reference, so later getGlobalConfig(name) lookups search only the
     * new list.
     */
    public void setGlobalConfig(List<BasifConfigBean> basify) {
        Log.e("全局MyAppliction", "更新配置:"+basify );
        this.globalConfigList = basify;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Same value as getAppContext.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 初始化百度SDK
     *
     * @param appId 百度广告id
     */
    public static void initBaiduSDK(final String appId) {
        // The config is built against the static mContext, so the Application must already be
        // created; the HTTPS switch is read from AdSettingHelper and defaults to false when no
        // setting is stored.
        BDAdConfig buidler = new BDAdConfig.Builder()
                .setAppsid(appId)//设置百度移动联盟APPSID
                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                    @Override
                    public void success() {
                        Log.e("百度Application", "SDK初始化成功：" + appId);
                    }

                    @Override
                    public void fail() {
                        Log.e("百度MobadsApplication", "SDK初始化失败");
                    }
                })
                //设置声明式广告应用弹窗类型
                .setDialogParams(new BDDialogParams.Builder()
                        .setDlDialogType(
                                0)
                        .setDlDialogAnimStyle(0).build())
                //不使用Activity启动Dialog类型的广告
                .useActivityDialog(false)
                // https请求开关，取自设置项
                .setHttps(AdSettingHelper.getInstance().getBooleanFromSetting(
                        "use_https",
                        false))
                .setWXAppid("")//设置微信sdk的AppID
                .setDebug(false).build(mContext);//设置调试开关

        //预初始化
        buidler.preInit();

        Handler handler = new Handler(Looper.getMainLooper());
        // init is called after preInit; its outcome is reported only through the listener above,
        // which logs success or failure and does nothing else.
        buidler.init();


        AdSettings.setNotificationIcon(R.mipmap.ic_launcher);

        // Each of the four permission switches falls back to true when AdSettingHelper has no
        // stored value for its key.
        MobadsPermissionSettings.setPermissionReadDeviceID(AdSettingHelper.getInstance().getBooleanFromSetting("permission_read_phone_state", true));
        MobadsPermissionSettings.setPermissionAppList(AdSettingHelper.getInstance().getBooleanFromSetting("permission_app_list", true));
        MobadsPermissionSettings.setPermissionLocation(AdSettingHelper.getInstance().getBooleanFromSetting("permission_location", true));
        MobadsPermissionSettings.setPermissionStorage(AdSettingHelper.getInstance().getBooleanFromSetting("permission_storage", true));
    }


    /**
     * 初始化优量汇SDK
     */
    protected  void configSdk(Context context, String appid) throws PackageManager.NameNotFoundException {
        // Initializes GDTAdSdk with the given appid as its key, with GlobalSetting flags set
        // before and after; the checked NameNotFoundException from the package lookup below is
        // rethrown as a RuntimeException by the channel handler.
        GlobalSetting.setEnableCollectAppInstallStatus(true);
        String appKey = appid;
        GDTAdSdk.init(context, appKey);

        GlobalSetting.setEnableMediationTool(true);


        /*读取AndroidMainifest.xml中各Activity通过meta-data配置的额外信息*/
        String packName = context.getPackageName();
        // Requests meta-data and the activity list in one call, so each returned ActivityInfo
        // carries its own metaData Bundle.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
        if (packageInfo.activities != null) {
            for (ActivityInfo activityInfo : packageInfo.activities) {//遍历AndroidManifest.xml里配置的所有activity
                Bundle activityMetaData = activityInfo.metaData;//获取单个activity里的所有数据
                // Only activities that declare all three keys id, content and action are
                // considered; every other activity is skipped.
                if (activityMetaData != null && activityMetaData.containsKey("id") && activityMetaData.containsKey("content") && activityMetaData.containsKey("action")) {//寻找配置的目标属性
                    try {
                        Log.e("优量汇gdt", activityInfo.name);
                        // Class.forName checks that the declared activity class can be loaded; if
                        // not, the ClassNotFoundException is swallowed and the loop moves on to
                        // the next activity.
                        Class.forName(activityInfo.name);
                        String id = activityMetaData.getString("id");
                        String page_des = activityMetaData.getString("content");
                        String action_des = activityMetaData.getString("action");
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                }
            }
        }
        Log.e("MyAppliction优量汇", "SDK初始化成功: " + Constants.TENCENT_APPID);
    }

    /**
     * Initializes TTAdSdk with csj_id, then starts it. The start callback acts only when context
     * is an Activity: it opens MainActivity and finishes the caller. Failure is only logged.
     */
    public static void initCSJSDK(final Context context, String csj_id) {
        TTAdSdk.init(context,

                new TTAdConfig.Builder()

                        .appId(csj_id)

                        .useTextureView(true) //使用TextureView播放视频广告

                        .titleBarTheme(1) //落地页主题

                        .allowShowNotify(true) //是否允许sdk展示通知栏提示

                        .debug(false) //测试阶段打开，可以通过日志排查问题

                        .supportMultiProcess(false) //是否支持多进程

                        .build());

        Log.e("MyAppliction穿三甲", "SDK初始化成功：" );

        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // A non-Activity context, such as the application itself, returns here, which also
                // skips the readiness log below.
                if (!(context instanceof Activity)) {
                    return;
                }
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
                Log.i("MyAppliction穿三甲", "success: " + TTAdSdk.isSdkReady());
            }
            @Override
            public void fail(int code, String msg) {
                Log.i("MyAppliction穿三甲", "fail:  code = " + code + " msg = " + msg);
            }
        });
    }


    /**
     * Sends the home config GET with request id 100; the response arrives asynchronously in
     * MyStringCallback, which is where the ad SDKs get started.
     */
    public void getBnner() {

        Log.e("MyAppliction", "首页配置数据：http://api.shop.example:20002/api/index/index");
        String url = "http://api.shop.example:20002/api/index/index";

        OkHttpUtils
                .get()//
                .url(url)//
                .id(100)
                .build()//
                .execute(new MyStringCallback());

    }


    /**
     * Acts only on request id 100; a response under any other id is logged and ignored.
     */
    public class MyStringCallback extends StringCallback{
        private String product_data = null;
        private String banner_data;

        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed request only logs, so no SDK is started and nothing retries.
            Log.e("TAG", "联网失败" + e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("MyAppliction", "请求成功:" + id);
            if (id == 100) {
                // An empty body ends handling with no SDK started.
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                // Expected shape: a top-level object whose data field holds an object with a
                // Channel array, where each element maps to a TaskBean carrying an id and an app
                // key.
                JSONObject mainObject = JSON.parseObject(response);
                String code = mainObject.getString("code");
                String msg = mainObject.getString("msg");

                JSONObject dataObj = JSON.parseObject(mainObject.getString("data"),ResultBean.class);
                List<TaskBean>channel_list = JSON.parseArray(dataObj.getString("Channel"), TaskBean.class);
                // An empty Channel array starts nothing.
                if (channel_list.size() > 0) {
                    for(TaskBean channelTaskBean:channel_list){
                        String id_channel = channelTaskBean.getId();
                        Log.e("MyAppliction", "频道信息:" + id_channel);
                        // Ids are compared as strings, and an id outside 1 to 4 matches no case
                        // and is skipped; entries run in list order, so Channel [{id 2, key k},
                        // {id 4, key m}] first stores k in Constants.KS_APP_ID and initializes
                        // KSSdkInitUtil with it, then calls initBaiduSDK with m.
                        switch (id_channel){
                            case "1":
                                TTAdManagerHolder.init(mContext, channelTaskBean.getAppKey());
                                TTAdManagerHolder.start(mContext);
                                break;
                            case "2":
                                // Stores the key in the shared Constants field before the SDK is
                                // initialized with it.
                                Constants.KS_APP_ID = channelTaskBean.getAppKey();
                                KSSdkInitUtil.initSDK(mContext, channelTaskBean.getAppKey());
                                break;
                            case "3":
                                try {
                                    configSdk(mContext, channelTaskBean.getAppKey());
                                } catch (PackageManager.NameNotFoundException e) {
                                    // Wrapping in RuntimeException lets the checked exception
                                    // leave onResponse, which cannot declare it; channels after
                                    // this one in the list are then not processed.
                                    throw new RuntimeException(e);
                                }
                                break;
                            case "4":
                                initBaiduSDK(channelTaskBean.getAppKey());
                                break;
                        }
                    }
                }
            }
        }
    }
}
