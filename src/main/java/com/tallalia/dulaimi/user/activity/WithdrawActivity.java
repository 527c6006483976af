/*
 * A withdrawal screen: on creation it reads the id and token from the stored user data, shows the
 * balance passed in the "money" extra and fetches the list of withdrawable amounts. Both network
 * calls share one callback class and are told apart by request id: 202 for the amount list and 201
 * for the withdrawal itself. The amount list fills a three-column grid, and its adapter supplies
 * the selected amount when the submit button is tapped. A bottom popup lets the user switch the
 * payout method, which is held in tixianType and sent with each withdrawal request.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.home.uitls.VirtualkeyboardHeight;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.main.MyAppliction;
import com.tallalia.dulaimi.user.adapter.RecordTixainAdapter;
import com.tallalia.dulaimi.user.bean.RecordTixainBean;
import com.tallalia.dulaimi.utils.Constants;
import com.tallalia.dulaimi.utils.ItemOffsetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

//提现页面
public class WithdrawActivity extends Activity implements View.OnClickListener {
    /**
     * Source of the stored user data; the same object is told to clear that data when the server
     * answers code 207.
     */
    private LoginActivity loginActivity;
    private TextView top_bar_text;
    private ImageView image_back;

    private TextView tv_btn_more;//去赚更多
    private TextView tv_record_money;//显示金额
    private TextView tv_btn_withdraw;//提交提现申请
    private RecyclerView tixian_recycleView;//可提现金额列表
    private LinearLayout ll_list_box;
    private ImageView ll_type_img;//图标
    private TextView ll_type_text;

    /**
     * Session credentials read from the user data JSON in onCreate; they stay null if no user data
     * is stored.
     */
    private String token, id;
    /**
     * Created only when the amount list arrives and null until then, which is why the submit
     * branch and the popup's confirm button both check it.
     */
    private RecordTixainAdapter tixian_Adapter;

    /**
     * Built anew each time the method popup is opened.
     */
    private PopupWindow window;//弹出框
    private RadioGroup rgMain;
    private RadioButton rbWechat;
    private RadioButton rbAlipay;
    private GridView rvList;

    /**
     * Pending payout method chosen in the popup (0 WeChat, 1 Alipay); it is copied into tixianType
     * only on confirm.
     */
    private int selectType;//选中的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 the status bar is made black; from 23 on, the light-status-bar flag turns
        // its icons dark instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//状态栏设为黑色
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.user_withdraw);

        top_bar_text = findViewById(R.id.top_bar_text);
        image_back = findViewById(R.id.ib_good_info_back);
        tv_btn_more = findViewById(R.id.tv_btn_more);
        tv_record_money = findViewById(R.id.tv_record_money);
        tv_btn_withdraw = findViewById(R.id.tv_btn_withdraw);
        tixian_recycleView = findViewById(R.id.recycleView);
        ll_list_box = findViewById(R.id.ll_list_box);
        ll_type_img = findViewById(R.id.ll_type_img);
        ll_type_text = findViewById(R.id.ll_type_text);

        top_bar_text.setText("提现");
        image_back.setOnClickListener(this);
        tv_btn_more.setOnClickListener(this);
        ll_list_box.setOnClickListener(this);
        tv_btn_withdraw.setOnClickListener(this);

        //获取用户数据
        loginActivity = LoginActivity.getInstance();
        // Expected to be a JSON object string with token and id fields; an empty value leaves both
        // fields null.
        String userData = loginActivity.getUserData();
        if (!TextUtils.isEmpty(userData)) {
            JSONObject jsonObject = JSON.parseObject(userData);
            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
        }

        Intent intent = getIntent();
        // The balance shown comes only from the caller's "money" extra; without it the layout's
        // default text stays.
        if (!TextUtils.isEmpty(intent.getStringExtra("money"))) {
            tv_record_money.setText(intent.getStringExtra("money"));
        }

        //获取提现金额
        getMoneyList();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored fields; the submit branch does
        // nothing while the amount list has not loaded.
        if (v == image_back) {
            finish();
        } else if (v == tv_btn_more) {
            //去赚更多
            Log.e("TAG", "去赚更多:");
            Intent intent = new Intent();
            intent.setClass(WithdrawActivity.this, MainActivity.class);
            intent.putExtra("fragment_flag", 2);
            startActivity(intent);
        } else if (v == tv_btn_withdraw && tixian_Adapter != null) {
            //提交提现申请
            RecordTixainBean item = tixian_Adapter.getSelectData();
            Log.e("TAG", "选中金额:" + item);
            // Sends the selected amount together with the current tixianType; the answer arrives
            // in MyStringCallback under request id 201.
            userWithdrawal(item.getMoney());
        } else if (v == ll_list_box) {
            //切换方式
            Log.e("TAG", "切换方式:");
            showPopwindow_tixian();
        }
    }

    //显示当前的提现方式
    private void setType() {
        // Only 0 maps to WeChat; any other value shows Alipay, which matches the default of 1.
        if (tixianType == 0) {
            ll_type_img.setImageResource(R.drawable.icon_wechat_48);
            ll_type_text.setText("微信收款");
        } else {
            ll_type_img.setImageResource(R.drawable.icon_alipay_48);
            ll_type_text.setText("支付宝收款");
        }
    }

    /**
     * 获取提现金额
     */
    public void getMoneyList() {
        // Example: id 5 and token abc give "?id=5&token=abc" appended to MONEY_LIST_URL; the
        // values are not URL-encoded.
        String params = "?id=" + id + "&token=" + token;
        Log.e("TAG", "提现金额:" + Constants.MONEY_LIST_URL);
        OkHttpUtils
                .get()
                .url(Constants.MONEY_LIST_URL + params)
                .id(202)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Starts at 1 and changes only through the popup's confirm button.
     */
    private int tixianType = 1;//提现方式      微信：0    支付宝：1

    /**
     * 提现接口
     */
    public void userWithdrawal(String money) {
        // Example: id 5, token abc, type 1 and money 10 give "?id=5&token=abc&type=1&money=10".
        String params = "?id=" + id + "&token=" + token + "&type=" + tixianType + "&money=" + money;
        Log.e("TAG", "提现接口:" + Constants.USERWITHDRAWAL_LIST_URL);
        OkHttpUtils
                .get()
                .url(Constants.USERWITHDRAWAL_LIST_URL + params)
                .id(201)
                .build()
                .execute(new MyStringCallback());
    }

    //显示提现金额
    private void showTixianData(List<RecordTixainBean> tixianList) {
        // Runs on each successful list response; each call builds a fresh adapter, so any earlier
        // selection is dropped.
        tixian_Adapter = new RecordTixainAdapter(this, tixianList);//创建适配器
        tixian_recycleView.setLayoutManager(new GridLayoutManager(
                this, 3));
        tixian_recycleView.addItemDecoration(new ItemOffsetUtils());
        tixian_recycleView.setAdapter(tixian_Adapter);
    }

    //弹出框
    private void showPopwindow_tixian() {
        Log.e("窗口", "showPopwindow_tixian:");
        //加载布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_tixian, null);
        // Full-screen popup, focusable so it takes touch and back-key input; the half-transparent
        // black background (alpha 0x80) dims the screen behind it.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);

        //设置popupwindow背景
        ColorDrawable colorDrawable = new ColorDrawable(0x80000000);
        window.setBackgroundDrawable(colorDrawable);

        // 设置PopupWindow的动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        rgMain = (RadioGroup) view.findViewById(R.id.rg_main);
        rbWechat = (RadioButton) view.findViewById(R.id.rb_wechat);
        rbAlipay = (RadioButton) view.findViewById(R.id.rb_alipay);
        MyAppliction myAppliction = (MyAppliction) WithdrawActivity.this.getApplication();
        BasifConfigBean manualPayment = myAppliction.getGlobalConfig("manualPayment");//手工支付
        BasifConfigBean weChatPayment = myAppliction.getGlobalConfig("weChatPayment");//微信支付
        // Each option is visible only when its config value is "1": the WeChat button follows
        // weChatPayment and the Alipay button follows manualPayment.
        rbWechat.setVisibility(weChatPayment.getValue().equals("1") ? View.VISIBLE : View.GONE);
        rbAlipay.setVisibility(manualPayment.getValue().equals("1") ? View.VISIBLE : View.GONE);
        // The pending choice starts from the confirmed one, so reopening the popup shows the
        // current method as checked.
        selectType = tixianType;
        // This runs before the change listener is attached, so the initial check does not go
        // through onCheckedChanged.
        rgMain.check(tixianType == 0 ? R.id.rb_wechat : R.id.rb_alipay);

        //重置
        Button bt_goodinfo_cancel = (Button) view.findViewById(R.id.bt_goodinfo_cancel);
        //确认
        Button bt_goodinfo_confim = (Button) view.findViewById(R.id.bt_goodinfo_confim);

        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_wechat:
                        selectType = 0;
                        break;
                    case R.id.rb_alipay:
                        selectType = 1;
                        break;
                }
            }
        });

        //重置要求
        bt_goodinfo_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel discards the pending choice by restoring it from tixianType.
                selectType = tixianType;
                window.dismiss();
            }
        });

        //确认要求
        bt_goodinfo_confim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Confirm commits the choice only once the amount list has loaded; before that,
                // the popup stays open and nothing changes.
                if (tixian_Adapter != null) {
                    tixianType = selectType;
                    window.dismiss();
                    setType();
                }
            }
        });
        //消失的时候
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window.dismiss();
            }
        });
        //底部显示
        window.showAtLocation((View) findViewById(R.id.tv_btn_withdraw), Gravity.BOTTOM
                , 0, VirtualkeyboardHeight.getBottomStatusHeight(WithdrawActivity.this));
    }

    /**
     * Shared by both requests; the int id passed to each callback is the request id set with
     * .id(), and it shadows the user id field.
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
            // A transport failure only shows a toast; no state changes and nothing is retried.
            Toast.makeText(WithdrawActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                // Code 207 clears the stored user data and opens the login screen, while this
                // activity stays in the back stack.
                if (code.equals("207")) {
                    Toast.makeText(WithdrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                    loginActivity.setUserData("");
                    Intent intent = new Intent(WithdrawActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (code.equals("200")) {
                    // Request 202 expects "data" to be a JSON array of RecordTixainBean, which
                    // replaces the grid's adapter.
                    if (id == 202) {
                        String data = jsonObject.getString("data");
                        List<RecordTixainBean> tixianList = JSON.parseArray(data, RecordTixainBean.class);
                        showTixianData(tixianList);
                    } else if (id == 201) {
                        Toast.makeText(WithdrawActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other code shows the server's message as is.
                    Toast.makeText(WithdrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
