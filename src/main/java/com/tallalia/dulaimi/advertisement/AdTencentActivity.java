/*
 * Loads a reward video ad for the slot id passed in the launching intent, shows it as soon as it
 * loads, and reports the reward to a backend over HTTP. The activity is its own ad listener.
 * onCreate reads the extras into static fields, checks the INTERNET permission, creates the ad and
 * starts loading. onADLoad shows the ad, and onReward calls static postData. The MyStringCallback
 * in this class handles the server's reply the same way as the other reward screen: it returns to
 * login on "207", finishes on "200", and otherwise toasts the message.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.utils.ToastUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Implementing the ad listener here means the SDK calls the methods below in turn: load, show,
 * expose, reward, close, or error.
 */
public class AdTencentActivity extends Activity implements RewardVideoADListener,AdapterView.OnItemSelectedListener{
  private static final String TAG = AdTencentActivity.class.getSimpleName();
  private RewardVideoAD mRewardVideoAD;
  private static LoginActivity loginActivity;
  /**
   * Static so that the static postData can build its query from the values stored by the last
   * onCreate.
   */
  private static String posId,orderNumber;
  private static String channel_id;
  private static Context context;
  /**
   * Set in onCreate and read by the static response callback for toasts, navigation and finish.
   */
  public static Activity activity;


  public AdTencentActivity() {
  }

  public AdTencentActivity(Context contex) {
    this.context = contex;
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = this;
    Intent intent = getIntent();
    posId = intent.getStringExtra("posId");
    String user_id = intent.getStringExtra("user_id");
    String appkey = intent.getStringExtra("appkey");
    channel_id = intent.getStringExtra("channel_id");
    orderNumber = intent.getStringExtra("orderNumber");
    Log.e("TAG","优量汇广告位Id："+posId);

    // requestPermissions is asynchronous, so the ad load below starts without waiting for the
    // user's answer.
    handlePermission();
    mRewardVideoAD = getRewardVideoAD();//拉取激励视频广告
    // The outcome arrives later through onADLoad or onError, never as a return value.
    mRewardVideoAD.loadAD();
  }

  public void handlePermission() {
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
      Toast.makeText(this, "请先开启权限", Toast.LENGTH_SHORT).show();
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 1);
      Log.e(TAG, "handlePermission: has aksed");
    } else {
      Log.e(TAG, "已有权限");
    }
  }

  /**
   * 创建激励视频实例
   *
   * @return 激励广告
   */
  protected RewardVideoAD getRewardVideoAD() {
    Log.e(TAG, "getRewardVideoAD: " + "BiddingToken " + posId);
    RewardVideoAD rewardVideoAD = new RewardVideoAD(AdTencentActivity.this, posId, this, true);
    rewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {
      @Override
      public void onComplainSuccess() {
        Log.e(TAG, "onComplainSuccess");
      }
    });

    // Attaches fixed custom data and user id strings, which the SDK returns to the server when it
    // verifies the reward.
    rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
            .setCustomData("APP's custom data")// 可选，服务端验证回传给服务端的自定义信息
            .setUserId("APP's user id for server verify")// 可选，服务端验证回传给服务端的自定义UserId
            .build());
    return rewardVideoAD;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * 激励视频广告加载成功，立即展示
   */
  @Override
  public void onADLoad() {
    Log.i(TAG, "优量汇广告加载成功");
    // Shows immediately on load instead of waiting for onVideoCached, so playback may still be
    // streaming.
    mRewardVideoAD.showAD();
  }

  /**
   * 视频素材缓存成功，可在此回调后进行广告展示
   */
  @Override
  public void onVideoCached() {
    Log.i(TAG, "onVideoCached");
  }

  /**
   * 激励视频广告被展示
   */
  @Override
  public void onADShow() {
    Log.i(TAG, "onADShow");
  }

  /**
   * 激励视频触发曝光
   */
  @Override
  public void onADExpose() {
    Log.i(TAG, "onADExpose");
  }

  /**
   * 激励视频触发激励（观看视频大于一定时长或者视频播放完毕）
   */
  @Override
  public void onReward(Map<String, Object> map) {
    // The reward report is sent before logging, and transId is read from the SDK's reward map only
    // for the log.
    postData();
    Log.i(TAG, "onReward " + map.get("transId"));
  }

  /**
   * 激励视频广告被点击
   */
  @Override
  public void onADClick() {
    Log.i(TAG, "onADClick");
  }

  /**
   * 激励视频播放完毕
   */
  @Override
  public void onVideoComplete() {
    Log.e(TAG, "onVideoComplete");
  }

  /**
   * 激励视频广告被关闭
   */
  @Override
  public void onADClose() {
    Log.e(TAG, "激励视频广告被关闭：");
  }

  /**
   * 激励视频广告异常
   */
  @Override
  public void onError(AdError error) {
    // Formats the error code and message for both the toast and the log.
    String message = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
            error.getErrorCode(), error.getErrorMsg());
    ToastUtil.s(message);
    Log.e(TAG, "错误：" + message);
  }

  public static void postData(){
    loginActivity = LoginActivity.getInstance();
    String userData = loginActivity.getUserData();
    String token = null;
    String userId = null;
    if(!TextUtils.isEmpty(userData)){
      JSONObject loginData = JSON.parseObject(userData);
      token = loginData.getString("token");
      userId = loginData.getString("id");
    }
    String  data = "?id="+userId+"&token="+token+"&orderNumber="+orderNumber+"&channel_id="+channel_id;
    Log.e("TAG","视频回调"+"http://www.rewards-server.example:20002/api/video/VideoLog");
    // The request is tagged with id 100 and handled by this class's own MyStringCallback, not the
    // one in the other reward screen.
    OkHttpUtils.get().url("http://www.rewards-server.example:20002/api/video/VideoLog"+data).id(100).build()
            .execute(new AdTencentActivity.MyStringCallback());
  }

  public static class MyStringCallback extends StringCallback {
    @Override
    public void onBefore(Request request, int id) {
    }

    @Override
    public void onAfter(int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
      Log.e("TAG","联网失败"+e.getMessage());
      Toast.makeText(activity, "联网失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response, int id) {
      Log.e("TAG","请求成功:"+response);
      if (!TextUtils.isEmpty(response)) {
        JSONObject allData = JSON.parseObject(response);
        String code = allData.getString("code");
        String msg = allData.getString("msg");
        String data = allData.getString("data");
        if(code.equals("207")){
          // The stored login data is cleared before login opens, so a token the server rejected is
          // not sent again.
          loginActivity.setUserData("");
          Intent intent = new Intent(activity, LoginActivity.class);
          activity.startActivity(intent);
        }else  if(code.equals("200")){
          Toast.makeText(activity, "已发放奖励:", Toast.LENGTH_SHORT).show();
          // A "200" reply ends the ad screen after the toast.
          activity.finish();
        }else {
          Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }
}
