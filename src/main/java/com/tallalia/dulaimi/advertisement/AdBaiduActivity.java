/*
 * Shows one Baidu rewarded video per launch and reports a verified reward to a remote video-log
 * endpoint. onCreate reads the ad position, order number and channel from the launching Intent,
 * and loadNextVideo builds a RewardVideoAd whose CustomRewardListener drives the rest. Once the
 * video has downloaded it is shown, a positive reward verification triggers postData, and close or
 * failure finishes the activity. postData and MyStringCallback are static and share the static
 * orderNumber, channel_id, loginActivity and activity fields, so they act on the values of the
 * most recently created instance. The server's reply code decides whether the user is sent back to
 * login, told the reward was granted, or shown the server message.
 */
package com.tallalia.dulaimi.advertisement;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.tallalia.dulaimi.advertisement.utils.AdSettingHelper;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.utils.Constants;
import com.tallalia.dulaimi.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class AdBaiduActivity extends Activity {
    /**
     * Order number from the launching Intent; static so the static postData can read it after the
     * listener fires.
     */
    private static String orderNumber;
    private Context mContext = this;
    public RewardVideoAd mRewardVideoAd;
    /**
     * Cleared once a load has been requested and set again when the ad closes or fails.
     */
    private boolean needReload = true;

    public static final String TAG = "百度激励视频";

    private String posId = Constants.BAIDU_APP_ID;
    /**
     * Latest created instance, used by MyStringCallback as the context for toasts and for starting
     * LoginActivity.
     */
    public static Activity activity;
    private static final String AD_PLACE_ID = "YOUR_AD_PLACE_ID";

    private static String channel_id;
    private static LoginActivity loginActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        Intent intet = getIntent();
        // Replaces the Constants default with the Intent extra; the ad is requested with whatever
        // value arrives here.
        posId = intet.getStringExtra("posId");
        String user_id = intet.getStringExtra("user_id");
        String share_code = intet.getStringExtra("appkey");

        channel_id = intet.getStringExtra("channel_id");
        orderNumber = intet.getStringExtra("orderNumber");

        Log.e("TAG", "百度广告位id：" + posId);

        // Loading starts straight away; display is deferred to onVideoDownloadSuccess.
        loadNextVideo();
    }

    /**
     * Returns early when INTERNET is already granted; otherwise shows a toast and requests it with
     * request code 1.
     */
    public void handlePermission() {
        int hasInternetPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        if (hasInternetPermission == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "已有权限INTERNET");
            return;
        }
//如果没有权限 块申请权限

        Toast.makeText(this, "请先开启权限INTERNET", Toast.LENGTH_SHORT).show();


        ActivityCompat.requestPermissions(AdBaiduActivity.this, new String[]{Manifest.permission.INTERNET}, 1);

        Log.e(TAG, "handlePermission: has aksed");
    }

    private void loadNextVideo() {
        Log.i(TAG, "正在请求广告...");

        mRewardVideoAd = new RewardVideoAd(this, posId, new CustomRewardListener());
        // Download-confirmation policy comes from stored settings, falling back to 3 when the key
        // is absent.
        int mDownloadAppConfirmPolicy = AdSettingHelper.getInstance().getIntFromSetting("reward_download_confirm_policy", 3);
        mRewardVideoAd.setDownloadAppConfirmPolicy(mDownloadAppConfirmPolicy);
        mRewardVideoAd.load();

        needReload = false;
    }

    /**
     * Refuses to show before an ad object exists or while the SDK reports it not ready (not
     * cached, already shown or expired).
     */
    private void showLoadedVideo() {
        if (mRewardVideoAd == null) {
            Log.i(TAG, "请在加载成功后进行广告展示！");
            return;
        }

        if (!mRewardVideoAd.isReady()) {
            ToastUtil.l("视频广告未缓存/已展示/已过期");
            Log.i(TAG, "视频广告未缓存/已展示/已过期");
            return;
        }
        mRewardVideoAd.show();
    }

    /**
     * 奖励监听
     */
    class CustomRewardListener implements RewardVideoAd.RewardVideoAdListener {

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "onAdLoaded");
        }

        @Override
        public void onVideoDownloadSuccess() {
            Log.i(TAG, "onVideoDownloadSuccess,isReady=" + mRewardVideoAd.isReady());
            // Shows the ad as soon as the video is cached, so the user needs no separate play
            // step.
            showLoadedVideo();
        }

        @Override
        public void onVideoDownloadFailed() {
            Log.i(TAG, "onVideoDownloadFailed");
        }

        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick");
        }

        @Override
        public void onRewardVerify(boolean b) {
            Log.i(TAG, "onRewardVerify: " + b);
            ToastUtil.l("百度广告奖励：" + b);
            // Only a verified reward is reported to the server; a false verification is just
            // logged and toasted.
            if (b) {
                postData();
            }
        }

        @Override
        public void onAdClose(float playScale) {
            Log.i(TAG, "onAdClose" + playScale);
            needReload = true;

            // Closing the ad ends the activity whatever the reward outcome; a reward request
            // already sent completes through the static callback.
            finish();
        }

        @Override
        public void playCompletion() {
            Log.i(TAG, "playCompletion");
        }

        @Override
        public void onAdSkip(float v) {
            Log.i(TAG, "onSkip: " + v);
        }

        @Override
        public void onAdFailed(String s) {
            Log.e(TAG, "onAdFailed" + s);
            ToastUtil.l("百度广告onAdFailed：" + s);
            needReload = true;

            finish();
        }
    }


    public static void postData() {
        // An empty order number skips reporting entirely.
        if (orderNumber.length() == 0) {
            return;
        }

        String url = "http://www.reward-api.example:20002/api/video/VideoLog";
        loginActivity = LoginActivity.getInstance();
        String user_data = loginActivity.getUserData();
        String token = null;
        String id = null;
        // Without stored user data, id and token stay null and are sent as the text "null" in the
        // query.
        if (!TextUtils.isEmpty(user_data)) {
            JSONObject jo = com.alibaba.fastjson.JSON.parseObject(user_data);

            token = jo.getString("token");
            id = jo.getString("id");
        }

        // Values are concatenated without URL encoding, e.g. orderNumber A1 and channel_id 7 end
        // the query with &orderNumber=A1&channel_id=7.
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
        private LoginActivity loginActivity;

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
                String dataJson = jo.getString("data");
                // Code 207 clears stored user data and opens LoginActivity, 200 confirms the
                // reward, and any other code shows the server's msg.
                if (code.equals("207")) {
                    // Uses the outer class's static loginActivity assigned in postData, not this
                    // callback's own field.
                    AdBaiduActivity.loginActivity.setUserData("");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else if (code.equals("200")) {
                    ToastUtil.l("已发放奖励");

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
