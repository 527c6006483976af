// Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): the implementation behind TTAdManager,
// TTAdNative and TTRewardVideoAd. No ad network: a reward video "loads" at once and its show plays through;
// every callback is posted to the main thread, in the SDK's order:
// load: onRewardVideoAdLoad -> onRewardVideoCached() -> onRewardVideoCached(ad);
// show: onAdShow -> onVideoComplete -> onRewardVerify -> onRewardArrived -> onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class StandInAds {
    private StandInAds() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static final class Manager implements TTAdManager {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new Native();
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    }

    static final class Native implements TTAdNative {
        @Override
        public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
            if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
                post(() -> listener.onError(-1, "code id is empty"));
                return;
            }
            final RewardAd ad = new RewardAd();
            post(() -> listener.onRewardVideoAdLoad(ad));
            post(() -> listener.onRewardVideoCached());
            post(() -> listener.onRewardVideoCached(ad));
        }
    }

    static final class RewardAd implements TTRewardVideoAd {
        private RewardAdInteractionListener rewardListener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            rewardListener = listener;
        }

        @Override
        public void setAdInteractionListener(TTAdInteractionListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            final RewardAdInteractionListener l = rewardListener;
            if (l == null) {
                return;
            }
            post(() -> l.onAdShow());
            post(() -> l.onVideoComplete());
            post(() -> l.onRewardVerify(true, 0, "", 0, ""));
            post(() -> l.onRewardArrived(true, 0, new Bundle()));
            post(() -> l.onAdClose());
        }
    }
}
