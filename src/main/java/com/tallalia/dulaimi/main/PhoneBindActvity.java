/*
 * Binds a phone number to the logged-in account in two server round trips. Tapping the verify-code
 * text asks the server for an SMS code. Tapping the login button, once both fields are non-empty,
 * sends the phone, the code and the cached user id and token. Both GET requests share one
 * MyStringCallback, and the request id (101 for the code, 100 for the bind) is how processData
 * tells the replies apart. A successful code reply starts a 60-second countdown on the verify-code
 * text; a successful bind opens MainActivity.
 */
package com.tallalia.dulaimi.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class PhoneBindActvity extends Activity implements View.OnClickListener {


    /**
     * Created lazily by getInstance with the application context. It is a plain object built with
     * new, so it holds only that context and never gets a layout of its own.
     */
    private static PhoneBindActvity phoneBindActvity;
    private ImageButton ibLoginBack;
    private Button   btnLogin;
    private EditText etPhone,etSmsCode;
    private TextView btnVerifyCode;
    private LoginActivity loginActivity;


    private Context context;
    public PhoneBindActvity() {
    }

    public PhoneBindActvity(Context context) {
        this.context = context;
    }
    public static PhoneBindActvity getInstance() {
        if (phoneBindActvity == null) {
            phoneBindActvity = new PhoneBindActvity(MyAppliction.getContext());
        }
        return phoneBindActvity;
    }

    private void findViews() {
        ibLoginBack=(ImageButton)findViewById(R.id.ib_login_back);
        btnLogin=(Button)findViewById(R.id.btn_login);
        etPhone=(EditText)findViewById(R.id.et_phone);
        etSmsCode=(EditText)findViewById(R.id.et_sms_code);
        btnVerifyCode=(TextView)findViewById(R.id.btn_verifyCode);
        ibLoginBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnVerifyCode.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if (view == ibLoginBack) {
            finish();
        } else if (view == btnLogin) {
            if (validateLogin()) {
               handleLogin();
            }
        } else if (view == btnVerifyCode ) {
            getSmsCode();
        }


    }

    /**
     * Appends the phone field text to the query string and tags the call with id 101, which routes
     * the reply to the countdown branch of processData.
     */
    private void getSmsCode() {
        Log.e("TAG","登录http://api.shop.example:20002/api/user/login?account="+etPhone.getText());
        OkHttpUtils.get()
                .url("http://api.shop.example:20002/api/user/getcode?account="+ etPhone.getText())
                .id(101)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Only tests that each field is non-empty, phone first, and stops at the first empty one. For
     * example, an empty phone plus an empty code shows only the phone toast and returns false.
     */
    private Boolean  validateLogin() {
        Boolean retVal=false;
        int phoneLen=etPhone.getText().length();
        if (phoneLen==0) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return retVal;
        }

        int pwdLen=etSmsCode.getText().length();
        if (pwdLen==0) {
            Toast.makeText(this,"请输入验证码", Toast.LENGTH_SHORT).show();
            return retVal;
        }
        retVal=true;
        return retVal;
    }

    /**
     * Reads the user id and token from the JSON string that
     * LoginActivity.getInstance().getUserData() returns. If that string is empty, both stay "" and
     * are still sent.
     */
    public void handleLogin() {
        String userId="";
        String token="";
        loginActivity=LoginActivity.getInstance();
        String sUserData=loginActivity.getUserData();
        if (!TextUtils.isEmpty(sUserData)) {
            JSONObject jsUserData = JSON.parseObject(sUserData);
            token = jsUserData.getString("token");
            userId = jsUserData.getString("id");
        }
        Log.e("TAG","绑定手机："+ etSmsCode.getText());
        // Mobile, id, token and captcha are all passed as query parameters of a GET request in
        // this order.
        String params= "?mobile="+etPhone.getText()+"&id="+ userId+"&token="+ token+"&captcha="+etSmsCode.getText();
        Log.e("TAG","绑定手机http://api.shop.example:20002/api/user/changemobile?mobile="+etPhone.getText()+"&id="+ userId);
        OkHttpUtils.get()
                .url("http://api.shop.example:20002/api/user/changemobile"+params)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }
    /**
     * Expects a JSON object whose "code" is compared as a string. Only "200" counts as success;
     * any other code shows the server's "msg" as a toast. An empty response is dropped without any
     * message.
     */
    private void processData(String responseData,int reqId) {
        if (!TextUtils.isEmpty(responseData)) {
            JSONObject jsObj = JSON.parseObject(responseData);
            String code=jsObj.getString("code");
            String msg=jsObj.getString("msg");
            String sData=jsObj.getString("data");
            Log.e("TAG","登录用户信息:"+ code);
            if (code.equals("200")) {
                if(reqId==100) {
                    Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    // MainActivity gets fragment_flag as the int 3. This screen is not finished,
                    // so it stays on the back stack.
                    intent.putExtra("fragment_flag", 3);
                    startActivity(intent);
                }
                else if(reqId==101)
                {
                    Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    // The timer runs 60000 ms with a tick every 1000 ms. The integer division
                    // drops the remainder, so 59999 ms left shows "59S". The text stays
                    // unclickable until onFinish restores its label and colour.
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {// 每秒回调一次onTick()方法
                            btnVerifyCode.setClickable(false);
                            btnVerifyCode.setText(millisUntilFinished / 1000 + "S");
                            btnVerifyCode.setTextColor(getResources().getColor(R.color.black));
                        }

                        @Override
                        public void onFinish() { // 倒计时完成
                            btnVerifyCode.setClickable(true);
                            btnVerifyCode.setText("发送验证码");
                            btnVerifyCode.setTextColor(getResources().getColor(R.color.base_orange));
                        }
                    }.start();
                }
            }
            else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }

        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(Color.BLACK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.actvity_phone_bind);
        context=this;
        findViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Serves both requests. The id set on each builder comes back in the callbacks and is passed
     * to processData. onBefore and onAfter do nothing.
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
            // The same toast appears whichever request failed. No countdown is started, so the
            // verify-code text stays clickable for a retry.
            Log.e("TAG","联网失败"+e.getMessage());
            Toast.makeText(PhoneBindActvity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG","请求成功:"+response);
            processData(response, id);
        }
    }


    /**
     * Assigned only when a code request succeeds; each later success replaces the reference with a
     * new timer.
     */
    private    CountDownTimer countDownTimer;



}
