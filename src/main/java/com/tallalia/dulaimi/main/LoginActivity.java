/*
 * Drives a login screen with two modes, phone plus SMS code and phone plus password, and sends the
 * chosen credentials to a remote HTTP API as query parameters. Every click goes through onClick,
 * which validates input, switches mode, shows or hides the password, requests a code, or opens
 * other screens. Both network calls share MyStringCallback, and processData tells them apart by
 * request id: 100 for login and 101 for the code request. A successful login stores the user JSON
 * through CacheUtils, sets Constants.userId and opens MainActivity with fragment_flag 3. A
 * successful code request locks the send button for 60 seconds.
 */
package com.tallalia.dulaimi.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.utils.CacheUtils;
import com.tallalia.dulaimi.utils.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * ib_wechat is never assigned a view here, so its onClick branch can only match while it is
     * null.
     */
    private ImageButton ibLoginBack, ibLoginVisible, ib_wechat;
    /**
     * Click counter for the visibility toggle; its parity decides whether the password is shown.
     */
    private int count;
    private EditText etPhone, etSmsCode, etLoginPhone, etLoginPwd;
    private Button btnLogin;
    private String loginType = "passLogin";
    private TextView tvLoginType, btnVerifyCode, tvProtocol, tvPrivacy, tv_toRegister,login_account;
    private LinearLayout llLoginCode, llPwdLogin;
    private CheckBox checkboxAll;
    /**
     * Kept so the running lockout timer stays reachable after processData returns.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holder for getInstance; it is filled once and then reused.
     */
    private static LoginActivity loginActivity;
    private String screen_name;

    /**
     * Context used by setUserData and getUserData for CacheUtils; onCreate replaces it with the
     * activity itself.
     */
    private Context context;

    /**
     * Lets getInstance build an object that only serves the user-data cache calls, with no layout
     * attached.
     */
    public LoginActivity(Context context) {
        this.context = context;
    }

    public LoginActivity() {
    }

    /**
     * Builds the shared object lazily on first call with the application context from
     * MyAppliction.getContext(), then returns the same object on every later call.
     */
    public static LoginActivity getInstance(){
        if (loginActivity == null) {
            loginActivity = new LoginActivity(MyAppliction.getContext());
        }
        return loginActivity;
    }

    private void findViews() {
        etLoginPhone = findViewById(R.id.et_login_phone);
        etLoginPwd = findViewById(R.id.et_login_pwd);
        ibLoginVisible = findViewById(R.id.ib_login_visible);
        btnLogin = findViewById(R.id.btn_login);
        tvLoginType = findViewById(R.id.tv_login_type);
        llLoginCode = findViewById(R.id.ll_login_code);
        llPwdLogin = findViewById(R.id.ll_pwdLogin);
        etPhone = findViewById(R.id.et_phone);
        etSmsCode = findViewById(R.id.et_sms_code);
        btnVerifyCode = findViewById(R.id.btn_verifyCode);
        checkboxAll = findViewById(R.id.checkbox_all);
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvProtocol = findViewById(R.id.tv_protocol);
        tv_toRegister = findViewById(R.id.btn_toRegister);

        ibLoginVisible.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvLoginType.setOnClickListener(this);
        btnVerifyCode.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tv_toRegister.setOnClickListener(this);

    }

    /**
     * Dispatches by comparing the clicked view with each stored widget; only the widgets wired in
     * findViews reach this method.
     */
    @Override
    public void onClick(View view) {
        if (view == ibLoginBack) {
            finish();
        } else if (view == ibLoginVisible) {
            // Pre-increment makes the first click odd (count 1), which shows the password; the
            // second click (count 2) hides it again.
            if (++count % 2 == 0) {
                ibLoginVisible.setBackgroundResource(R.drawable.new_password_drawable_invisible);
                etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                ibLoginVisible.setBackgroundResource(R.drawable.new_password_drawable_visible);
                etLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (view == btnLogin) {
            // handleLogin runs only after validateLogin returns true, so no request is sent with
            // empty fields or without the agreement box checked.
            if(validateLogin()){
                handleLogin();
            }
        } else if (view == ib_wechat) {
            // WeChat login is not handled
        } else if (view == tvLoginType) {
            toggleLogin();
        } else if (view == btnVerifyCode) {
            getSmsCode();
        } else if (view == tvProtocol) {
            startActivity(new Intent(this,ProtocolActivity.class));
        } else if (view == tvPrivacy) {
            startActivity(new Intent(this,PrivacyActivity.class));
        } else if (view == tv_toRegister) {
            startActivity(new Intent(this,RegisterActivity.class));
        }
    }

    private void getSmsCode(){
        // The phone number is read from the SMS-mode field and URL-encoded before it is appended
        // to the query.
        String url = "http://api.shop.example:20002/api/user/getcode?account=" + Uri.encode(etPhone.getText().toString());
        Log.e("TAG", "获取验证码：" + url);
        OkHttpUtils.get()
                .url(url)
                .id(101)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Returns false after showing a toast for the first failed check, so the user sees only one
     * problem at a time.
     */
    private Boolean validateLogin() {
        boolean checked = checkboxAll.isChecked();
        if (!checked) {
            Toast.makeText(this, "请阅读并同意协议", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The label names the mode the user can switch to, so the text "密码登录" means the SMS-code
        // panel is currently shown and its fields are checked.
        if (TextUtils.equals(tvLoginType.getText(), "密码登录")) {
            if (etPhone.getText().length() == 0) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (etSmsCode.getText().length() == 0) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (etLoginPhone.getText().length() == 0) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (etLoginPwd.getText().length() == 0) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void toggleLogin() {
        Log.e("TAG", "登录方式" + tvLoginType.getText());
        // Flips both the label and the visible panel together, so the label always names the mode
        // that is not on screen.
        if (TextUtils.equals(tvLoginType.getText(), "密码登录")) {
            tvLoginType.setText("验证码登录");
            llPwdLogin.setVisibility(View.VISIBLE);
            llLoginCode.setVisibility(View.GONE);
        } else {
            tvLoginType.setText("密码登录");
            llLoginCode.setVisibility(View.VISIBLE);
            llPwdLogin.setVisibility(View.GONE);
        }
    }

    public void handleLogin() {
        String params;
        // Same label test as validateLogin: the SMS branch sends type=1 with code, the password
        // branch sends type=0 with password.
        if (TextUtils.equals(tvLoginType.getText(), "密码登录")) {
            params = "?account=" + Uri.encode(etPhone.getText().toString()) + "&code=" + Uri.encode(etSmsCode.getText().toString()) + "&type=1";
        } else {
            params = "?account=" + Uri.encode(etLoginPhone.getText().toString()) + "&password=" + Uri.encode(etLoginPwd.getText().toString()) + "&type=0";
        }
        String baseUrl = "http://api.shop.example:20002/api/user/login";
        String url = baseUrl + params;
        // credentials in the query are not logged
        Log.e("TAG", "登录" + baseUrl);
        // Id 100 marks this as a login request so processData takes the login branch.
        OkHttpUtils.get()
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Inner class so its callbacks can use LoginActivity.this for toasts and reach processData.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        /**
         * Network failures only log and toast; no state changes and no retry.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG", "联网失败" + e.getMessage());
            Toast.makeText(LoginActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            processData(response, id);
        }
    }

    /**
     * An empty or null response is ignored without any message to the user.
     */
    private void processData(String response, int id) {
        if (!TextUtils.isEmpty(response)) {
            JSONObject json = JSON.parseObject(response);
            String code = json.getString("code");
            String message = json.getString("msg");
            String data = json.getString("data");

            Log.e("TAG", "登录用户信息:" + code);

            // Only code "200" counts as success; any other code shows the server's msg as a toast.
            if (code.equals("200")) {
                if (id == 100) {
                    // data is a JSON string whose userinfo member is itself parsed again to read
                    // the id.
                    JSONObject jsnObject = JSON.parseObject(data);
                    String userinfo = jsnObject.getString("userinfo");
                    JSONObject userinfoJson = JSON.parseObject(userinfo);
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    // Sets the shared user id before setUserData caches the full userinfo JSON
                    // string.
                    Constants.userId = userinfoJson.getString("id");
                    setUserData(userinfo);
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    intent.putExtra("fragment_flag", 3);
                    startActivity(intent);
                } else if (id == 101) {
                    // 60000 ms total with 1000 ms ticks; a tick with 45300 ms left shows "45S",
                    // since integer division drops the remainder.
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            btnVerifyCode.setClickable(false);
                            btnVerifyCode.setText(millisUntilFinished / 1000 + "S");
                            btnVerifyCode.setTextColor(getResources().getColor(R.color.black));
                        }

                        @Override
                        public void onFinish() {
                            // When the timer ends the button is clickable again and its text and
                            // colour are restored.
                            btnVerifyCode.setClickable(true);
                            btnVerifyCode.setText("发送验证码");
                            btnVerifyCode.setTextColor(getResources().getColor(R.color.base_orange));
                        }
                    }.start();
                    Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes under the key "user_data" with the context held in the field, so it works on the
     * object from getInstance as well as on the live activity.
     */
    public void setUserData(String data) {
        Log.e("TAG", "更新用户信息:" + data);
        CacheUtils.putString(context, "user_data", data);
    }

    /**
     * Reads back what setUserData wrote under "user_data".
     */
    public String getUserData() {
        String data = CacheUtils.getString(context, "user_data");
        Log.e("TAG", "获取用户信息:" + data);
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 the status bar is painted black; from API 23 the light-status-bar flag is
        // used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_login);
        // Points the cache context at this activity before findViews wires the listeners.
        context = this;
        findViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
