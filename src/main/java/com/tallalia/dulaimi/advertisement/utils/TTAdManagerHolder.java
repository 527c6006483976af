/*
 * Stores the app id given to init in a static field and passes it to MyAppliction.initCSJSDK when
 * start runs, so a start without a prior init passes null. get returns TTAdSdk's ad manager.
 */
package com.tallalia.dulaimi.advertisement.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tallalia.dulaimi.main.MyAppliction;

/**
 * 穿山甲广告SDK：记下appId，启动时交给MyAppliction.initCSJSDK初始化并启动，取广告管理器
 */
public class TTAdManagerHolder {
    private static String appId;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * The context argument is not used; only appId is stored.
     */
    public static void init(Context context, String appId) {
        TTAdManagerHolder.appId = appId;
    }

    public static void start(Context context) {
        MyAppliction.initCSJSDK(context, appId);
    }
}
