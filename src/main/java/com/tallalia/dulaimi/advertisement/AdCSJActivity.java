/*
 * Loads one rewarded video through the ByteDance open ad SDK and, when the SDK reports a valid
 * reward, logs it to a remote video-log endpoint. onCreate stores the Intent extras, asks the SDK
 * holder for permissions, creates a TTAdNative and calls loadAd. AdLoadListener keeps the loaded
 * ad, attaches AdLifeListener and an interaction listener, and shows the ad once it is cached.
 * AdLifeListener.onRewardArrived calls the static postData, which reads the static orderNumber,
 * channel_id and login data, and MyStringCallback reacts to the reply through the static activity.
 * Within this file the activity finishes itself only when the server answers code 200.
 */
package com.tallalia.dulaimi.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tallalia.dulaimi.advertisement.utils.TTAdManagerHolder;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class AdCSJActivity extends Activity {
    private TTAdNative mTTAdNative;
    /**
     * Set only by the one-argument constructor; Android creates activities through the no-argument
     * one.
     */
    private static Context context;
    private String posId;
    /**
     * Latest created instance; MyStringCallback uses it for toasts, for launching LoginActivity
     * and for finishing on success.
     */
    public static Activity activity;

    public AdCSJActivity() {
    }

    public AdCSJActivity(Context context) {
        AdCSJActivity.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intet = getIntent();
        posId = intet.getStringExtra("posId");
        String user_id = intet.getStringExtra("user_id");
        String share_code = intet.getStringExtra("appkey");

        channel_id = intet.getStringExtra("channel_id");
        orderNumber = intet.getStringExtra("orderNumber");

        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // Permission request goes through the SDK holder before the native loader is created.
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        mTTAdNative = ttAdManager.createAdNative(this);
        Log.e(TAG, "穿山甲广告位id：" + mTTAdNative);

        loadAd();
    }

    private static final String TAG = "穿山甲激励视频";
    private AdLoadListener mAdLoadListener;

    private void loadAd() {
        // Slot uses the position id from the Intent and the LOAD load type.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Kept in a field so showAd can reach the ad the listener stores later.
        mAdLoadListener = new AdLoadListener(this);
        Log.e(TAG, "加载广告 --> adSlot：" + adSlot);
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    //展示广告
    private void showAd() {
        Log.e(TAG, "展示广告 --> mAdLoadListener：" + mAdLoadListener);
        if (mAdLoadListener == null) {
            return;
        }
        mAdLoadListener.showAd();
    }

    /**
     * 激励视频广告加载接口回调
     */
    private static class AdLoadListener implements TTAdNative.RewardVideoAdListener {

        private TTRewardVideoAd mAd;
        private final Activity mActivity;

        public AdLoadListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            // A load failure only logs and toasts the SDK message; the activity stays open.
            Log.e(TAG, "Callback --> onError: "+code+", "+message);
            ToastUtil.l(message);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> onRewardVideoAdLoad");
            ToastUtil.l("rewardVideoAd loaded 广告类型：");
            // Both the load and cache callbacks call handleAd, and its null check keeps the first
            // ad and attaches listeners once.
            handleAd(ad);
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> onRewardVideoCached");
            ToastUtil.l("rewardVideoAd cached 广告类型：");
            handleAd(ad);
            // Resolves to this listener's own showAd, so the ad plays right after caching.
            showAd();
        }

        /**
         * Keeps the first ad received; later calls while one is held are ignored, so the cache
         * callback does not replace the ad stored on load.
         */
        public void handleAd(TTRewardVideoAd ad) {
            if(mAd != null) return;

            mAd = ad;
            mAd.setRewardAdInteractionListener(new AdLifeListener(mActivity));//  AdInteraction是广告的交互展示 RewardLifeCycle广告生命周期
            mAd.setAdInteractionListener(mInteractionListener);
        }

        public void showAd() {
            if (mAd == null) {
                ToastUtil.l("当前广告未加载好，请先点击加载广告");
                return;
            }

            mAd.showRewardVideoAd(mActivity);
            // Cleared after showing so the same ad is not shown twice and a later handleAd call
            // can store a new one.
            mAd = null;
        }

        private TTAdInteractionListener mInteractionListener = new TTAdInteractionListener() {
            @Override
            public void onAdEvent(int type, Map extra) {
                // For event type 1 with non-null extras, reads open_uid as a String and logs it.
                if (type == 1 && extra != null) {
                    String uid = (String) extra.get("open_uid");
                    Log.e(TAG, "授权成功 --> uid："+uid);
                }
            }
        };
    }

    /**
     * AdLifeCycle广告生命周期
     */
    private static class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {

        /**
         * Held weakly so this listener does not by itself keep the activity reachable.
         */
        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "Callback --> rewardVideoAd show");
            ToastUtil.l("rewardVideoAd show");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "Callback --> rewardVideoAd bar click");
            ToastUtil.l("rewardVideoAd bar click");
        }

        @Override
        public void onAdClose() {
            // Closing only toasts; the activity is finished by MyStringCallback on a 200 reply.
            Log.d(TAG, "Callback --> rewardVideoAd close");
            ToastUtil.l("rewardVideoAd close");
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Callback --> rewardVideoAd complete");
            ToastUtil.l("rewardVideoAd complete");
        }

        @Override
        public void onVideoError() {
            Log.e(TAG, "Callback --> rewardVideoAd error");
            ToastUtil.l("rewardVideoAd error");
        }

        /**
         * Left empty; reward reporting happens in onRewardArrived.
         */
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extra) {
            ToastUtil.l("ad onRewardArrived valid:");
            //do reward
            if (!isRewardValid) {
                Log.d(TAG, "发送奖励失败 code：");
                return;
            }
            if (rewardType == 0) {
                Log.d(TAG, "普通奖励发放，name:");
            }

            postData();
        }

        @Override
        public void onSkippedVideo() {
            Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
            ToastUtil.l("rewardVideoAd has onSkippedVideo");
        }
    }

    /**
     * Static so the static postData can read the value stored by onCreate.
     */
    private static String orderNumber;


    private static String channel_id;
    private static LoginActivity loginActivity;

    /**
     * Sends the request whatever orderNumber holds; id and token become the text "null" when no
     * user data is stored.
     */
    public static void postData() {
        loginActivity = LoginActivity.getInstance();
        String user_data = loginActivity.getUserData();
        String token = null;
        String id = null;
        if (!TextUtils.isEmpty(user_data)) {
            JSONObject jo = com.alibaba.fastjson.JSON.parseObject(user_data);

            token = jo.getString("token");
            id = jo.getString("id");
        }

        String url = "http://www.reward-api.example:20002/api/video/VideoLog";
        // Built by plain concatenation, e.g. id 5 and orderNumber A1 give
        // ?id=5&token=...&orderNumber=A1&channel_id=....
        String param = "?id=" + id + "&token=" + token + "&orderNumber=" + orderNumber + "&channel_id=" + channel_id;
        // the token is left out of the log
        Log.e("TAG", "视频回调" + url + "?id=" + id + "&orderNumber=" + orderNumber + "&channel_id=" + channel_id);
        OkHttpUtils.get()
                .url(url + param)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    public static class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG", "联网失败" + e.getMessage());
            Toast.makeText(activity, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            if (!TextUtils.isEmpty(response)) {
                JSONObject jo = com.alibaba.fastjson.JSON.parseObject(response);
                String code = jo.getString("code");
                String msg = jo.getString("msg");
                String data = jo.getString("data");
                // 207 clears user data through the loginActivity set in postData and opens
                // LoginActivity; 200 toasts and finishes the activity; other codes toast msg.
                if (code.equals("207")) {
                    loginActivity.setUserData("");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else if (code.equals("200")) {
                    Toast.makeText(activity, "已发放奖励:", Toast.LENGTH_SHORT).show();
                    // The only place the activity closes itself after a reward.
                    activity.finish();

                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onAfter(int id) {
        }
    }
}
