// Stand-in for the Baidu Mobads ad SDK (not served by any registry): a reward video with no ad network.
// load() "loads" at once, show() plays it through; every callback is posted to the main thread, in the
// SDK's order: onAdLoaded -> onVideoDownloadSuccess (isReady() is then true), then on show
// onAdShow -> playCompletion -> onRewardVerify(true) -> onAdClose(1.0f).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideoAd {
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void onRewardVerify(boolean rewardVerify);

        void onAdClose(float playScale);

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdFailed(String reason);
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void load() {
        if (TextUtils.isEmpty(adPlaceId)) {
            post(() -> listener.onAdFailed("ad place id is empty"));
            return;
        }
        post(() -> listener.onAdLoaded());
        post(() -> {
            ready = true;
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        post(() -> listener.onAdShow());
        post(() -> listener.playCompletion());
        post(() -> listener.onRewardVerify(true));
        post(() -> listener.onAdClose(1.0f));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
