/*
 * Loads a reward video ad for the ad slot id in the launching intent, plays the first ad returned,
 * and reports the earned reward to a backend over HTTP. onCreate copies the intent extras into
 * fields and calls requestRewardAd. The load listener shows the ad either when ad data arrives or
 * only after it is cached, depending on mPlayOnlineSwitch. When the SDK verifies the reward,
 * static postData sends a GET request built from the logged-in user's token and id plus the order
 * and channel. MyStringCallback then acts on the server's code through the static activity
 * reference.
 */
package com.tallalia.dulaimi.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.advertisement.utils.KSSdkInitUtil;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.utils.ToastUtil;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class AdKsActivity extends Activity {

  /**
   * Log tag for the SDK callbacks; other logs in this class use the literal "TAG" instead.
   */
  private final static String TAG = "快手激励视频";
  private static Context context;
  public static Activity activity;
  private static LoginActivity loginActivity;
  /**
   * Static so that the static postData can read the order and channel stored by the last onCreate.
   */
  private static String channel_id,orderNumber;
  private String appkey;
  private Long posId;
  private Object mRewardVideoAd;
  private Boolean mShowLandscapeSwitch = true;
  /**
   * True shows the ad as soon as ad data returns in onRewardVideoResult; false waits for
   * onRewardVideoAdLoad, which fires only once the resources are cached on the device.
   */
  private boolean mPlayOnlineSwitch = true;

  public AdKsActivity() {
  }

  public AdKsActivity(Context contex) {
    this.context = contex;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Publishes this instance through the static field so the static response callback can show
    // toasts, start the login screen and finish this screen.
    activity = this;
    Intent intent = getIntent();
    // The slot id arrives as a string extra and is parsed to a long; a missing or non-numeric
    // value makes Long.valueOf throw here.
    posId = Long.valueOf(intent.getStringExtra("posId"));
    String user_id = intent.getStringExtra("user_id");
    appkey = intent.getStringExtra("appkey");
    channel_id = intent.getStringExtra("channel_id");
    orderNumber = intent.getStringExtra("orderNumber");
    Log.e("TAG", "快手广告位id："+posId);
    requestRewardAd();
  }

  public void requestRewardAd() {
    Map<String, String> extraData = new HashMap<>();
    // Orientation code sent to the SDK: 1 only when the requested orientation is exactly portrait,
    // otherwise 2, including when no orientation was requested.
    int orientation = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ?
            1 :  // portrait
            2;   // landscape
    KsScene scene = KSSdkInitUtil.createKSSceneBuilder(posId)
            .screenOrientation(orientation)
            .rewardCallbackExtraData(extraData)
            .build();
    // Captured once so both success callbacks can log the elapsed milliseconds since the request.
    final long startTime = System.currentTimeMillis();
    KSSdkInitUtil.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
      @Override
      public void onError(int code, String msg) {
        ToastUtil.l("激励视频广告请求失败" + code + msg);
        Log.e(TAG, "Callback --> onError: " + code + ", " + msg);
      }

      @Override
      public void onRewardVideoResult(List<KsRewardVideoAd> list) {
        Log.e(TAG, "Callback --> 激励视频广告数据请求成功 time: " +
                (System.currentTimeMillis() - startTime));
        if (mPlayOnlineSwitch) {
          showRewardVideoAd(list);
        }
      }

      @Override
      public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) { //仅客户端缓存广告成功才会触发
        Log.e(TAG, "Callback --> 激励视频广告数据请求且资源缓存成功 time: " +
                (System.currentTimeMillis() - startTime));
        if (!mPlayOnlineSwitch) {
          showRewardVideoAd(list);
        }
      }
    });
  }

  private void showRewardVideoAd(List<KsRewardVideoAd> list) {
    // Ad callbacks arrive asynchronously, so the screen may already be closing; showing an ad then
    // is skipped.
    if (isFinishing()) {
      return;
    }
    if (list == null || list.isEmpty()) {
      return;
    }
    // Only the first ad in the list is shown; any others are ignored.
    KsRewardVideoAd ksRewardVideoAd = list.get(0);
    // Listeners are attached before showing so that no playback or reward callback is missed.
    setRewardListener(ksRewardVideoAd);
    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
    ksRewardVideoAd.showRewardVideoAd(this, config);
  }

  private void setRewardListener(KsRewardVideoAd ksRewardVideoAd) {
    //设置宿主自身的广告交互监听器
    ksRewardVideoAd.setInnerAdInteractionListener(new KsInnerAd.KsInnerAdInteractionListener() {
      @Override
      public void onAdShow(KsInnerAd ad) {
        ToastUtil.l("激励视频内部广告曝光：" + ad.getType());
      }

      @Override
      public void onAdClicked(KsInnerAd ad) {
        ToastUtil.l("ks激励视频内部广告点击：" + ad.getType());
      }
    });
    //设置广告播放的流程监听器
    ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
      @Override
      public void onPageDismiss() {
      }

      @Override
      public void onVideoPlayStart() {
        Log.e("快手", "激励视频广告播放开始");
      }

      @Override
      public void onVideoPlayEnd() {
        Log.e("快手", "激励视频广告播放完成");
      }

      @Override
      public void onVideoPlayError(int i, int i1) {
        ToastUtil.l("激励视频广告播放出错");
      }

      @Override
      public void onAdClicked() {
      }

      @Override
      public void onVideoSkipToEnd(long l) {
        Log.e("快手","激励视频广告跳过播放完成");
      }

      // This is the only playback callback that reports to the server, so skip, end or error
      // events alone grant nothing.
      @Override
      public void onRewardVerify() {
        Log.e("快手", "ks激励视频广告获取激励");
        postData();
      }

      @Override
      public void onRewardStepVerify(int i, int i1) {
      }

      @Override
      public void onExtraRewardVerify(int i) {
      }
    });
  }

  /**
   * Reads the saved login JSON. If it is empty, token and id stay null and are appended as the
   * text "null". Example: {"token":"t","id":"5"} with order "A1" and channel "3" gives
   * "?id=5&token=t&orderNumber=A1&channel_id=3", with values appended as they are.
   */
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
    // The id 100 tags the request and is passed back as the id argument of each callback.
    OkHttpUtils.get().url("http://www.rewards-server.example:20002/api/video/VideoLog"+data).id(100).build()
            .execute(new MyStringCallback());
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
      // Uses the static activity set in onCreate, so the toast is tied to the most recently
      // created ad screen.
      Toast.makeText(activity, "联网失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response, int id) {
      Log.e("TAG","请求成功:"+response);
      // An empty response body is ignored: no toast, no navigation.
      if (!TextUtils.isEmpty(response)) {
        JSONObject allData = JSON.parseObject(response);
        String code = allData.getString("code");
        String msg = allData.getString("msg");
        String data = allData.getString("data");
        // The code is read as a string. "207" sends the user back to login, and "200" confirms the
        // reward and closes the screen.
        if(code.equals("207")){
          // Saved user data is cleared before opening login, so the next postData cannot reuse the
          // rejected token.
          loginActivity.setUserData("");
          Intent intent = new Intent(activity, LoginActivity.class);
          activity.startActivity(intent);
        }else  if(code.equals("200")){
          Toast.makeText(activity, "已发放奖励:", Toast.LENGTH_SHORT).show();
          activity.finish();
        }else {
          Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }
  /**
   * Maps an intention number to a label: 0, 1 and 2 have texts, and any other value gives an empty
   * string.
   */
  private String getTaskStatusStr(int intention) {
    switch (intention) {
      case 0:
        return "观看视频";
      case 1:
        return "浏览落地页";
      case 2:
        return "使用APP";
      default:
        return "";
    }
  }
}
