// Stand-in for the Tencent GDT (优量汇) ad SDK (not served by any registry): a reward video with no ad network.
// loadAD() "loads" at once, showAD() plays it through; every callback is posted to the main thread, in the
// SDK's order: onADLoad -> onVideoCached, then on show onADShow -> onADExpose -> onVideoComplete -> onReward -> onADClose.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener negativeFeedbackListener) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        if (TextUtils.isEmpty(posId)) {
            post(() -> listener.onError(new AdError(-1, "posId is empty")));
            return;
        }
        post(() -> {
            loaded = true;
            listener.onADLoad();
        });
        post(() -> listener.onVideoCached());
    }

    public void showAD() {
        if (!loaded) {
            post(() -> listener.onError(new AdError(-1, "ad is not loaded")));
            return;
        }
        loaded = false;
        final Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString().replace("-", ""));
        post(() -> listener.onADShow());
        post(() -> listener.onADExpose());
        post(() -> listener.onVideoComplete());
        post(() -> listener.onReward(reward));
        post(() -> listener.onADClose());
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
