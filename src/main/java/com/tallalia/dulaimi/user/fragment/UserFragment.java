/*
 * Builds the account screen: it binds the layout's widgets, sends each click to another screen
 * (some with a string "type" extra), and loads the profile from the server. All four requests add
 * the id and token read from the user JSON stored through the LoginActivity singleton, and they
 * share one callback that branches on the request id. Request 100 fills the profile, 101 returns
 * an order id and at once sends the payment request 102, and 201 stores the promotion data and
 * starts a background download of two images. When the download finishes, the worker thread posts
 * message 1 to a main-thread Handler, which opens a full-screen popup. That popup draws a QR code,
 * the avatar and two lines of text over the downloaded background, and a static flag stops a
 * second popup from opening while one is shown.
 */
package com.tallalia.dulaimi.user.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.base.BaseFragment;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MyAppliction;
import com.tallalia.dulaimi.user.activity.CollectActivity;
import com.tallalia.dulaimi.user.activity.InviteFriendActivity;
import com.tallalia.dulaimi.user.activity.OrderListActivity;
import com.tallalia.dulaimi.user.activity.RecordListActivity;
import com.tallalia.dulaimi.user.activity.ServiceActivity;
import com.tallalia.dulaimi.user.activity.TeamActivity;
import com.tallalia.dulaimi.user.activity.UserAddressListActivity;
import com.tallalia.dulaimi.user.activity.UserSetting;
import com.tallalia.dulaimi.utils.BitmapUtils;
import com.tallalia.dulaimi.utils.Constants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The fragment is the click listener for every bound widget, so onClick tells the sources apart by
 * comparing the view reference with each field.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    private RefreshLayout srl_deal_flow;
    private CircleImageView ib_user_icon_avator;
    private TextView ib_user_setting;
    private ScrollView scrollView;
    private LinearLayout ib_user_info, tv_jifen_btn, tv_fenhong_btn, tv_video_btn;
    private TextView  tv_user_pay, tv_user_delivary, tv_user_receive, tv_user_finish, tv_my_address;
    private TextView tv_pay_record, tv_fen_record, tv_tixian_record, tv_video_record;
    private TextView tv_role_up, tv_team_btn, tv_jifen, tv_fenhong, tv_video;
    private TextView tv_toLogin_btn;
    /**
     * Reassigned from LoginActivity.getInstance() before each request; the response callback uses
     * the last value to clear or re-save the stored user string.
     */
    private LoginActivity loginActivity;
    private TextView role_name, user_name;
    private TextView tv_user_drawback;
    /**
     * Filled from the "user" object of each successful id-100 response; until the first one
     * arrives they stay null.
     */
    private String invitationCode, appid, secret, customerService;
    /**
     * Holds the "url" field of the promotion response, which is the text encoded into the QR code;
     * the background image comes from a different field.
     */
    private String bgUrl;
    private View v_invite;
    private TextView tv_tool_service, tv_tool_invite, tv_tool_collect, userCode;
    private AlertDialog alert = null;
    private ImageButton user_code_btn;
    private Paint mPaint;
    private Bitmap qrCodeBitmap;
    /**
     * Static, so one flag is shared by every instance of this fragment; it is true from the start
     * of showPopwindow until the popup is cancelled or dismissed.
     */
    private static boolean showCode;
    private PopupWindow window;
    private ImageView user_code_bg;
    /**
     * bgBitmap is written by the download thread and read on the main thread only after message 1;
     * mergedBitmap holds the last poster drawn.
     */
    private Bitmap bgBitmap, mergedBitmap;
    private Bitmap avatarBitmap;
    /**
     * The parsed "data" object of the promotion response; the download thread reads "avatar" from
     * it and mergeBitmaps reads "nickname" and "PromotionalLanguage".
     */
    private JSONObject CodeObj;
    private LinearLayout ll_video_line, ll_video_line2;
    /**
     * Bound to the main looper so the popup is built on the UI thread even though the message
     * comes from the download thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.e("TAG", "handleMessage方法：" + msg);
            switch (msg.what) {
                case 1:

                    // The popup opens only when none is showing and both downloads returned a
                    // bitmap; if either returned null the message is dropped and nothing appears.
                    if (!showCode && bgBitmap != null && avatarBitmap != null) {
                        showPopwindow();
                    }

                    break;
            }
        }
    };

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_user, null);

        // findViews also sends the first profile request and installs the pull-to-refresh
        // listener, so both happen while the view is created.
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        ib_user_icon_avator = (CircleImageView) view.findViewById(R.id.ib_user_icon_avator);
        ib_user_info = (LinearLayout) view.findViewById(R.id.ib_user_info);
        tv_toLogin_btn = (TextView) view.findViewById(R.id.tv_toLogin_btn);
        role_name = (TextView) view.findViewById(R.id.role_name);
        user_name = (TextView) view.findViewById(R.id.user_name);
        tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
        tv_fenhong = (TextView) view.findViewById(R.id.tv_fenhong);
        tv_video = (TextView) view.findViewById(R.id.tv_video);
        tv_jifen_btn = (LinearLayout) view.findViewById(R.id.tv_jifen_btn);
        tv_fenhong_btn = (LinearLayout) view.findViewById(R.id.tv_fenhong_btn);
        tv_video_btn = (LinearLayout) view.findViewById(R.id.tv_video_btn);
        tv_team_btn = (TextView) view.findViewById(R.id.tv_team_btn);
        tv_user_pay = (TextView) view.findViewById(R.id.tv_user_pay);
        tv_user_delivary = (TextView) view.findViewById(R.id.tv_user_delivary);
        tv_user_receive = (TextView) view.findViewById(R.id.tv_user_receive);
        tv_user_finish = (TextView) view.findViewById(R.id.tv_user_finish);
        tv_video_record = (TextView) view.findViewById(R.id.tv_video_record);
        tv_tixian_record = (TextView) view.findViewById(R.id.tv_tixian_record);
        tv_fen_record = (TextView) view.findViewById(R.id.tv_fen_record);
        tv_pay_record = (TextView) view.findViewById(R.id.tv_pay_record);
        tv_my_address = (TextView) view.findViewById(R.id.tv_my_address);
        tv_role_up = (TextView) view.findViewById(R.id.tv_role_up);
        srl_deal_flow = (RefreshLayout) view.findViewById(R.id.srl_deal_flow);
        ib_user_setting = (TextView) view.findViewById(R.id.ib_user_setting);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        tv_tool_service = (TextView) view.findViewById(R.id.tv_tool_service);
        tv_tool_invite = (TextView) view.findViewById(R.id.tv_tool_invite);
        tv_tool_collect = (TextView) view.findViewById(R.id.tv_tool_collect);
        v_invite = view.findViewById(R.id.v_invite);
        ll_video_line2 = view.findViewById(R.id.ll_video_line2);
        ll_video_line = view.findViewById(R.id.ll_video_line);
        // The "isvideo" entry and its value must exist here, because equals is called on them
        // directly; a value of "1" shows both video rows and any other value hides them.
        BasifConfigBean basifConfig = ((MyAppliction) getActivity().getApplication()).getGlobalConfig("isvideo");
        ll_video_line2.setVisibility(basifConfig.getValue().equals("1") ? View.VISIBLE : View.GONE);
        ll_video_line.setVisibility(basifConfig.getValue().equals("1") ? View.VISIBLE : View.GONE);

        ib_user_icon_avator.setOnClickListener(this);
        ib_user_setting.setOnClickListener(this);
        tv_toLogin_btn.setOnClickListener(this);
        tv_user_pay.setOnClickListener(this);
        tv_user_receive.setOnClickListener(this);
        tv_user_finish.setOnClickListener(this);
        tv_my_address.setOnClickListener(this);
        tv_role_up.setOnClickListener(this);
        tv_user_delivary.setOnClickListener(this);
        tv_team_btn.setOnClickListener(this);
        tv_pay_record.setOnClickListener(this);
        tv_tixian_record.setOnClickListener(this);
        tv_fen_record.setOnClickListener(this);
        tv_video_record.setOnClickListener(this);
        tv_jifen_btn.setOnClickListener(this);
        tv_fenhong_btn.setOnClickListener(this);
        tv_video_btn.setOnClickListener(this);
        tv_tool_service.setOnClickListener(this);
        tv_tool_invite.setOnClickListener(this);
        tv_tool_collect.setOnClickListener(this);
        user_name.setOnClickListener(this);
        v_invite.setOnClickListener(this);


        // The first profile request is sent only when a user string is stored; otherwise the login
        // button in the layout stays as inflated.
        loginActivity = LoginActivity.getInstance();

        String userData = loginActivity.getUserData();
        if (!TextUtils.isEmpty(userData)) {
            Log.e("TAG", "获取用户信息");
            getData();
        }

        // refresh only installs the listener; no request is sent until the user pulls down.
        refresh();
    }

    public void refresh() {
        srl_deal_flow.setRefreshHeader(new ClassicsHeader(mContext));
        srl_deal_flow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Log.e("TAG", "下拉刷新:");
                getData();
                // The header closes 2000 ms after the pull whether or not the response has
                // arrived, so it does not show how long the request takes.
                srl_deal_flow.finishRefresh(2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tv_toLogin_btn) {//登录
            startActivity(new Intent(mContext, LoginActivity.class));
        } else if (v == ib_user_setting || v == user_name) {//设置
            startActivity(new Intent(mContext, UserSetting.class));
        } else if (v == tv_my_address) {
            startActivity(new Intent(mContext, UserAddressListActivity.class));
        } else if (v == tv_user_pay) {//待支付
            Log.e("TAG", "待支付");
            Intent intent = new Intent(mContext, OrderListActivity.class);
            // The order type is put as a String, not an int, so the receiver must read it with
            // getStringExtra.
            intent.putExtra("type", "0");
            startActivity(intent);
        } else if (v == tv_user_delivary) {//待发货
            Log.e("TAG", "待发货");
            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (v == tv_user_receive) {//待收货
            Log.e("TAG", "待收货");
            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        } else if (v == tv_user_finish) {//已完成
            Log.e("TAG", "已完成");
            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.putExtra("type", "3");
            startActivity(intent);
        } else if (v == tv_user_drawback) {//角色升级订单
            Log.e("TAG", "角色升级列表");
            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.putExtra("type", "4");
            startActivity(intent);
        } else if (v == tv_role_up) {//角色升级
            Log.e("TAG", "角色升级");
            // The dialog has only a confirm button; confirming starts the chain roleUp (id 101)
            // then rolePay (id 102) with no further prompt.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("角色升级");
            builder.setMessage("确定要角色升级吗");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    roleUp();
                }
            });
            // The field keeps a reference to the last dialog created, whether the upgrade prompt
            // or the success notice.
            alert = builder.create();
            alert.show();

        } else if (v == tv_team_btn) {//我的战队
            Log.e("TAG", "我的战队");
            Intent intent = new Intent(mContext, TeamActivity.class);
            startActivity(intent);
        } else if (v == tv_pay_record || v == tv_jifen_btn) {//支付记录
            Log.e("TAG", "支付记录");
            Intent intent = new Intent(mContext, RecordListActivity.class);
            intent.putExtra("type", "0");
            // getText() returns a CharSequence, so the extra is stored as a CharSequence and the
            // receiver must read it as one.
            intent.putExtra("money", tv_jifen.getText());
            startActivity(intent);
        } else if (v == tv_fen_record || v == tv_fenhong_btn) {//分红记录
            Log.e("TAG", "分红记录");
            Intent intent = new Intent(mContext, RecordListActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("money", tv_jifen.getText());
            startActivity(intent);
        } else if (v == tv_tixian_record) {//提现记录
            Log.e("TAG", "提现记录");
            Intent intent = new Intent(mContext, RecordListActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("money", tv_jifen.getText());
            startActivity(intent);
        } else if (v == tv_video_record || v == tv_video_btn) {//视频记录
            Log.e("TAG", "视频记录");
            Intent intent = new Intent(mContext, RecordListActivity.class);
            intent.putExtra("type", "3");
            intent.putExtra("money", tv_jifen.getText());
            startActivity(intent);
        } else if (v == user_code_btn) {//二维码
            Log.e("TAG", "二维码");
        } else if (v == tv_tool_service) {//客服
            Log.e("TAG", "客服");
            Intent intent = new Intent(mContext, ServiceActivity.class);
            startActivity(intent);
        } else if (v == tv_tool_invite || v == v_invite) {//邀请好友
            // invitationCode is logged here and stays null until a profile response has been
            // handled.
            Log.e("TAG", "邀请好友" + invitationCode);
            Intent intent = new Intent(mContext, InviteFriendActivity.class);
            startActivity(intent);
        } else if (v == tv_tool_collect) {//我的收藏
            Log.d("TAG", "我的收藏");
            startActivity(new Intent(mContext, CollectActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume: 刷新");
        // Reloads the profile every time the fragment resumes, in addition to the request sent
        // from findViews.
        getData();
    }

    @Override
    public void initData() {

        // The listener reads the avatar's on-screen position during a drag; it returns false so
        // the ScrollView still receives and handles every touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int[] location = new int[2];

                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    ib_user_icon_avator.getLocationOnScreen(location);
                    int y = location[1];

                }

                return false;
            }
        });
    }

    /**
     * Sends request 201; its response stores the promotion data and starts the image downloads
     * that lead to the poster popup.
     */
    public void getPoster() {
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        String token = "";
        String id = "";
        // With no stored user, token and id stay empty, so the URL ends in "?id=&token=" and the
        // server's reply decides what happens next.
        if (!TextUtils.isEmpty(userData)) {
            JSONObject jsonObject = JSON.parseObject(userData);
            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
        }
        String param = "?id=" + id + "&token=" + token;
        String api = Constants.PROMOTION_LIST_URL;
        String url = api + param;

        Log.e("TAG", "推广地址:" + api);
        OkHttpUtils
                .get()
                .url(url)
                .id(201)
                .build()
                .execute(new MyStringCallback());
    }

    //角色升级
    public void roleUp() {
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        String token = "";
        String id = "";
        if (!TextUtils.isEmpty(userData)) {
            JSONObject jsonObject = JSON.parseObject(userData);
            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
        }
        String param = "?id=" + id + "&token=" + token;
        String api = Constants.ROLE_ORDER_CREATE_URL;
        String url = api + param;

        Log.e("TAG", "角色升级:" + api);
        OkHttpUtils
                .get()
                .url(url)
                .id(101)
                .build()
                .execute(new MyStringCallback());
    }

    //升级支付
    public void rolePay(String orderId) {
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        String token = "";
        String id = "";
        if (!TextUtils.isEmpty(userData)) {
            JSONObject jsonObject = JSON.parseObject(userData);
            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
        }
        // Same query as the other requests plus Order_id; e.g. order 55 gives
        // "?id=7&token=abc&Order_id=55".
        String param = "?id=" + id + "&token=" + token + "&Order_id=" + orderId;
        String api = Constants.ROLE_ORDER_PAY_URL;
        String url = api + param;

        Log.e("TAG", "角色升级支付:" + api);
        OkHttpUtils
                .get()
                .url(url)
                .id(102)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Sends request 100; the callback fills the profile views and saves the returned user object
     * as the new stored user string.
     */
    public void getData() {
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        String token = "";
        String id = "";
        if (!TextUtils.isEmpty(userData)) {
            JSONObject jsonObject = JSON.parseObject(userData);
            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
        }
        String param = "?id=" + id + "&token=" + token;
        String api = Constants.USER_INDEX;
        String url = api + param;

        Log.e("TAG", "请求个人中心:" + api);
        OkHttpUtils
                .get()
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());

    }

    /**
     * Shared by all four requests; each response is routed by the id set with .id() on the builder
     * (100, 101, 102 or 201).
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG", "联网失败" + e.getMessage());
            // Any failed request, whatever its id, shows the same short toast.
            Toast.makeText(mContext, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + id);

            // An empty body is ignored; a non-empty body must be JSON with a "code" field, since
            // equals is called on it directly.
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                // Code "207" clears the stored user string and opens LoginActivity, whatever the
                // request id.
                if (code.equals("207")) {
                    loginActivity.setUserData("");
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else if (code.equals("200")) {

                    // The profile is nested as data.user; showing it hides the login button and
                    // reveals the info block.
                    if (id == 100) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject_data = JSON.parseObject(data);
                        String Userdata = jsonObject_data.getString("user");
                        JSONObject jsonUserObject = JSON.parseObject(Userdata);
                        String photoUrl = jsonUserObject.getString("avatar");
                        tv_toLogin_btn.setVisibility(View.GONE);
                        ib_user_info.setVisibility(View.VISIBLE);
                        Glide.with(UserFragment.this).load(photoUrl).into(ib_user_icon_avator);
                        user_name.setText(jsonUserObject.getString("nickname"));
                        invitationCode = jsonUserObject.getString("InvitationCode");

                        appid = jsonUserObject.getString("appid");
                        secret = jsonUserObject.getString("secret");
                        role_name.setText(jsonUserObject.getString("GradeName"));
                        Log.e("TAG", "角色升级" + jsonUserObject.getString("UserUpgradation"));
                        // fastjson's getString turns a boolean true into "true", so both a JSON
                        // boolean and the string "true" show the upgrade button.
                        if (jsonUserObject.getString("UserUpgradation").equals("true")) {
                            tv_role_up.setVisibility(View.VISIBLE);
                            Log.e("TAG", "角色升级l");
                        } else {
                            tv_role_up.setVisibility(View.GONE);
                        }
                        tv_jifen.setText(jsonUserObject.getString("score"));
                        tv_fenhong.setText(jsonUserObject.getString("abonusSum"));
                        tv_video.setText(jsonUserObject.getString("viewsLogCount"));
                        customerService = jsonUserObject.getString("customerService");
                        // The stored user string is replaced by the "user" object, so later
                        // requests read id and token from it; if that object lacked them, the URLs
                        // would carry "null".
                        loginActivity.setUserData(Userdata);//重新保存用户信息


                    } else if (id == 101) {
                        // The order id is nested as data.list.id; the payment request is sent at
                        // once with no screen in between.
                        String dataJson = jsonObject.getString("data");
                        JSONObject jsonDataObject = JSON.parseObject(dataJson);
                        String orderData = jsonDataObject.getString("list");
                        JSONObject jsonOrderObj = JSON.parseObject(orderData);
                        String orderId = jsonOrderObj.getString("id");
                        //支付订单
                        rolePay(orderId);
                    } else if (id == 102) {
                        // Code "200" on request 102 shows a success dialog; any other code falls
                        // through to the server message toast below.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("恭喜");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage("角色升成功！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert = builder.create();
                        alert.show();
                    } else if (id == 201) {
                        String data = jsonObject.getString("data");
                        // Stored in a field because the download thread and mergeBitmaps read it
                        // after this method returns.
                        CodeObj = JSON.parseObject(data);
                        String userCode = CodeObj.getString("PromotionCode");

                        bgUrl = CodeObj.getString("url");
                        // The PromotionCode value is passed as the URL of the background image to
                        // download.
                        getNetOrBitmap(userCode);


                    }
                } else {
                    // Any code other than "200" or "207" shows the server's msg text.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

            }


        }

    }

    /**
     * 将网络图片转换为本地图片
     *
     * @param netUrl 网络图片url
     * @return Bitmap 转换之后的Bitmap
     */
    public Bitmap netToLoacalBitmap(String netUrl) {
        // try-with-resources closes the network stream; the in-memory streams need no closing. On
        // IOException the method returns null, and decodeByteArray also returns null when the
        // bytes are not an image.
        try (BufferedInputStream bs = new BufferedInputStream(new URL(netUrl).openStream(), 1024)) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            BufferedOutputStream bso = new BufferedOutputStream(bo, 1024);
            copy(bs, bso);
            // BufferedOutputStream holds up to 1024 bytes; without this flush the last part of the
            // image would be missing from bo.
            bso.flush();
            byte[] bts = bo.toByteArray();

            return BitmapFactory.decodeByteArray(bts, 0, bts.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null; // 如果读取失败
    }

    /**
     * 将in中的字节流内容复制到out中
     *
     * @param in  核心，字节输入流
     * @param out 核心，字节输出流
     */
    private void copy(InputStream in, OutputStream out) throws IOException {
        // read returns -1 at end of stream; writing only len bytes keeps a short last read, e.g.
        // 300 bytes, from copying leftover data from the earlier read.
        byte[] bytes = new byte[1024];
        int len;
        while ((len = in.read(bytes)) != -1) {
            out.write(bytes, 0, len);
        }
    }

    private void getNetOrBitmap(final String imgUrl) {
        try {
            // The two downloads run one after the other on a new thread, then one message reports
            // both results.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // Both bitmap fields are written here and read on the main thread only after
                    // the message below is handled.
                    bgBitmap = netToLoacalBitmap(imgUrl);
                    //获取头像
                    avatarBitmap = netToLoacalBitmap(CodeObj.getString("avatar"));

                    Log.e("TAG", "getNetOrBitmap:" + bgBitmap);
                    Message msg = new Message();
                    // what = 1 is the only case mHandler handles.
                    msg.what = 1;
                    mHandler.sendMessage(msg);

                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from showPopwindow after user_code_bg is found in the popup layout; the handler has
     * already checked that bgBitmap and avatarBitmap are not null.
     */
    public void createPoster() {

        // Encodes the promotion url into a 500 x 500 pixel QR image.
        qrCodeBitmap = generateQRCodeBitmap(bgUrl, 500, 500);
        mergedBitmap = mergeBitmaps(bgBitmap, qrCodeBitmap);
        Log.e("TAG", "二维码--createPoster：" + qrCodeBitmap + "  bgBitmap：" + bgBitmap + "  mergedBitmap：" + mergedBitmap);
        user_code_bg.setImageBitmap(mergedBitmap);
    }


    /**
     * Turns the BitMatrix into a row-major pixel array, black for set modules and white otherwise;
     * e.g. at width 500, (x 3, y 2) lands at index 2 * 500 + 3 = 1003. Returns null if encoding
     * fails.
     */
    private Bitmap generateQRCodeBitmap(String data, int width, int height) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array holds each row back to back with no
            // padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Draws onto a new bitmap the size of the background; the QR code is centred across and its
     * bottom sits 200 px above the bottom edge, e.g. a 1080 x 1920 background with a 500 px code
     * gives left 290 and top 1220.
     */
    private Bitmap mergeBitmaps(Bitmap backgroundBitmap, Bitmap qrCodeBitmap) {
        mPaint = new Paint();                               //创建出自己的画笔
        mPaint.setAntiAlias(true);                          //抗锯齿
        mPaint.setStrokeWidth(5);                                //画笔的宽度
        mPaint.setColor(Color.WHITE);                              //画笔的颜色
        mPaint.setTextSize(60);

        // Uses the background's config, so the poster keeps the same pixel format as the
        // downloaded image.
        Bitmap mergedBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
        Canvas canvas = new Canvas(mergedBitmap);
        // The background is drawn first so that everything drawn later lies on top of it.
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        int qrCodeLeft = (backgroundBitmap.getWidth() - qrCodeBitmap.getWidth()) / 2;
        //距底部200px
        int qrCodeTop = backgroundBitmap.getHeight() - qrCodeBitmap.getHeight() - 200;
        canvas.drawBitmap(qrCodeBitmap, qrCodeLeft, qrCodeTop, null);
        //主头像
        int avatarWidth = 180;
        int avatarHeight = 180;
        int avatarLeft = 150;
        int avatarTop = 200;
        int nameLeft = 420;
        int nameTop = 250;
        int smLeft = 420;
        int smTop = 380;

        Bitmap zoomedAvatar = BitmapUtils.zoom(avatarBitmap, avatarWidth, avatarHeight);

        // The avatar's top-left corner is placed at (150, 200), left of the two text lines at x
        // 420.
        canvas.drawBitmap(zoomedAvatar, avatarLeft, avatarTop, null);

        // Drawn with the white 60 px paint on a single line; drawText does not wrap, so long text
        // runs past the right edge.
        canvas.drawText(CodeObj.getString("nickname"), nameLeft, nameTop, mPaint);

        canvas.drawText(CodeObj.getString("PromotionalLanguage"), smLeft, smTop, mPaint);

        return mergedBitmap;
    }

    private void showPopwindow() {
        // Set before anything else so that another message 1 arriving meanwhile cannot open a
        // second popup.
        showCode = true;
        // 设置popwindow布局

        LayoutInflater inflater = (LayoutInflater) this.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.popupwindow_qrcode, null);

        // A full-screen popup; making it focusable lets it receive touches and the back key.
        window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // 激活操作
        window.setFocusable(true);

        // 半透明背景
        ColorDrawable dw = new ColorDrawable(0x80000000);
        window.setBackgroundDrawable(dw);

        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Must be assigned before createPoster, which puts the finished poster into this view.
        user_code_bg = (ImageView) view.findViewById(R.id.user_code_bg);

        ImageButton cancelButton = (ImageButton) view
                .findViewById(R.id.bt_goodinfo_cancel);
        // 生成海报
        createPoster();
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
                // Clears the flag here as well as in the dismiss listener, so the next message 1
                // can open the popup again.
                showCode = false;

            }
        });

        // The dismiss listener also runs when the popup closes without the cancel button, so the
        // flag is reset on every close.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showCode = false;
                window.dismiss();

            }
        });
        // Shown centred over the fragment's root view with no offset.
        window.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }


}
