// Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): no ad network; init and start
// succeed, and the ad manager it hands out serves reward videos locally (see StandInAds).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public final class TTAdSdk {
    private static TTAdConfig config;
    private static boolean started;
    private static final TTAdManager MANAGER = new StandInAds.Manager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Starts the initialised SDK; the callback comes on the main thread. */
    public static void start(final Callback callback) {
        StandInAds.post(() -> {
            if (config == null || TextUtils.isEmpty(config.getAppId())) {
                callback.fail(-1, "appId is empty: call TTAdSdk.init with an appId first");
                return;
            }
            started = true;
            callback.success();
        });
    }

    public static boolean isSdkReady() {
        return started;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
