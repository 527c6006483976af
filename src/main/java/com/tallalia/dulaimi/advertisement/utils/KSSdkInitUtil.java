/*
 * Wraps the KsAdSDK calls the app uses: initializing with an app id, creating a KsScene.Builder
 * for an ad position id, and fetching the SDK's load manager.
 */
package com.tallalia.dulaimi.advertisement.utils;

import android.content.Context;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;

/**
 * 快手广告SDK：初始化、广告位场景、加载器
 */
public class KSSdkInitUtil {
    private static final String TAG = "快手SDK";

    public static void initSDK(Context context, String appId) {
        boolean ok = KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .build());
        // The boolean from KsAdSDK.init is only logged, at error level whether it succeeded or
        // not. Callers get no return value.
        Log.e(TAG, "SDK初始化" + (ok ? "成功：" : "失败：") + appId);
    }

    public static KsScene.Builder createKSSceneBuilder(long posId) {
        return new KsScene.Builder(posId);
    }

    public static KsLoadManager getLoadManager() {
        return KsAdSDK.getLoadManager();
    }
}
