/*
 * Registers a new account. The form takes a phone number, a password, a confirmation and an invite
 * code, and two eye buttons toggle whether each password field is shown. The register button
 * checks the agreement box and that phone, password and confirmation are non-empty, then sends all
 * four values URL-encoded in one GET tagged id 100. A "200" reply shows a toast and closes the
 * screen; any other code shows the server's msg. Links open the privacy, protocol and login
 * screens, and setUserData and getUserData store and read a "user_data" string through CacheUtils.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.utils.CacheUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class RegisterActivity extends Activity implements View.OnClickListener {


    /**
     * Built by getInstance with the application context, so setUserData and getUserData can run
     * through it without a shown screen. It is a plain object and never has a layout.
     */
    private static RegisterActivity registerActivity;
    private ImageButton ibLoginBack,ibLoginVisible,ibLoginVisible2;
    private Button   btnLogin;

    private EditText etLoginPhone,etLoginPwd;
    private TextView inviteCode,tv_cinfirePwd;

    private CheckBox checkboxAll;
   private   TextView tvPrivacy,tvProtocol;
    private   TextView btnToLogin;

    /**
     * The CacheUtils calls depend on this field. It is set by the one-argument constructor, or by
     * onCreate for the shown screen, and must be set before either cache method runs.
     */
    private Context context;

    public RegisterActivity() {
    }

    public RegisterActivity(Context context) {
        this.context = context;
    }

    public static RegisterActivity getInstance() {
        if (registerActivity == null) {
            registerActivity = new RegisterActivity(MyAppliction.getContext());
        }
        return registerActivity;
    }

    /**
     * Looks up the views of the inflated layout and sends their clicks to onClick. tv_cinfirePwd
     * is typed as a TextView, which is enough for the getText and setInputType calls made on it.
     */
    private void findViews() {
        etLoginPhone=(EditText)findViewById(R.id.et_login_phone);
        etLoginPwd=(EditText)findViewById(R.id.et_login_pwd);
        ibLoginVisible=(ImageButton)findViewById(R.id.ib_login_visible);
        ibLoginVisible2=(ImageButton)findViewById(R.id.ib_login_visible2);
        btnLogin=(Button)findViewById(R.id.btn_login);
        checkboxAll=(CheckBox)findViewById(R.id.checkbox_all);
        tvPrivacy=(TextView)findViewById(R.id.tv_privacy);
        tvProtocol=(TextView)findViewById(R.id.tv_protocol);
        btnToLogin=(TextView)findViewById ( R.id.btn_toLogin);
        inviteCode=(TextView)findViewById ( R.id.tv_inviteCode);
        tv_cinfirePwd=(TextView)findViewById(R.id.et_login_cinfirePwd);
        ibLoginVisible.setOnClickListener(this);
        ibLoginVisible2.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        btnToLogin.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if (view == ibLoginBack) {
            finish();
        } else if (view == ibLoginVisible) {
            // count starts at 0, so the first tap makes it 1 (odd) and shows the password, and the
            // second tap makes it 2 and masks it again.
            count++;
            if (count % 2 == 0) {
                ibLoginVisible.setBackgroundResource(R.drawable.new_password_drawable_invisible);
                etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                ibLoginVisible.setBackgroundResource(R.drawable.new_password_drawable_visible);
                etLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (view == ibLoginVisible2) {
            // count2 drives the same parity toggle for the confirmation field, independently of
            // count, so each eye button flips only its own field.
            count2++;
            if (count2 % 2 == 0) {
                ibLoginVisible2.setBackgroundResource(R.drawable.new_password_drawable_invisible);
                tv_cinfirePwd.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                ibLoginVisible2.setBackgroundResource(R.drawable.new_password_drawable_visible);
                tv_cinfirePwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
        else if (view == btnLogin) {
            if (validateLogin()) {
                handleLogin();
            }
        }
        else if (view == tvProtocol) {
            Intent intent = new Intent();
            intent.setClass(this, ProtocolActivity.class);
            startActivity(intent);
        }
        else if (view == tvPrivacy) {
            Intent intent = new Intent();
            intent.setClass(this, PrivacyActivity.class);
            startActivity(intent);
        }
        else if (view == btnToLogin) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure: agreement box, phone, password,
     * confirmation. Each test is only for non-emptiness. Password and confirmation are not
     * compared here; both are sent, as password and DuplicatePassword.
     */
    private Boolean  validateLogin() {
        Boolean retVal=false;

        boolean isAgree=checkboxAll.isChecked();
        if (!isAgree) {
            Toast.makeText(this, "请阅读并同意协议", Toast.LENGTH_SHORT).show();
            return retVal;
        }

        int phoneLen=etLoginPhone.getText().length();
        if (phoneLen==0) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return retVal;
        }

        int pwdLen=etLoginPwd.getText().length();
        if (pwdLen==0) {
            Toast.makeText(this,"请输入密码", Toast.LENGTH_SHORT).show();
            return retVal;
        }

        int cpwdLen=tv_cinfirePwd.getText().length();
        if (cpwdLen==0) {
            Toast.makeText(this,"请输入确认密码", Toast.LENGTH_SHORT).show();
            return retVal;
        }

        retVal=true;
        return retVal;
    }

    public void handleLogin() {
        // Every value goes through Uri.encode, so a character such as & or a space cannot split
        // the query. For example, the password a&b is sent as a%26b. An empty invite code is sent
        // as "code=".
        String params= "?username="+Uri.encode(etLoginPhone.getText().toString())+"&password="+Uri.encode(etLoginPwd.getText().toString())+"&DuplicatePassword="+Uri.encode(tv_cinfirePwd.getText().toString())+"&code="+Uri.encode(inviteCode.getText().toString());
        Log.e("TAG","登录http://api.shop.example:20002/api/user/register?username="+etLoginPhone.getText()+"&code="+inviteCode.getText());
        OkHttpUtils.get()
                .url("http://api.shop.example:20002/api/user/register"+params)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }
    /**
     * The reply's "code" is compared as a string. On "200" for id 100, a toast is shown and the
     * screen finishes, returning the user to the previous screen; any other code toasts the
     * server's msg. An empty body is ignored with no message.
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
                Toast.makeText(this, "注册成功，请登陆", Toast.LENGTH_SHORT).show();
                finish();
                }
            }
            else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }

        }

    }
    /**
     * Stores the raw string under the "user_data" key; getUserData reads the same key back through
     * the same context.
     */
    public void setUserData(String userData){
        Log.e("TAG","更新用户信息");
        CacheUtils.putString(this.context, "user_data", userData);
    }

    public String  getUserData(){
        String userData="";
        userData= CacheUtils.getString(this.context, "user_data");
        Log.e("TAG","获取用户信息");
        return userData;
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
        setContentView(R.layout.activity_reginter);
        context=this;
        findViews();
    }

    /**
     * Only forwards to the superclass; this screen starts nothing for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * onResponse passes the body and the request id on to processData. onError shows one toast and
     * leaves the form filled in so the user can retry.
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
            Log.e("TAG","联网失败"+e.getMessage());
            Toast.makeText(RegisterActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG","请求成功:"+response);
            processData(response, id);
        }
    }


    private    CountDownTimer countDownTimer;
    private int count = 0;//偶数隐藏密码，奇数显示密码
    /**
     * Parity counter for the confirmation-field eye button, kept apart from count so the two
     * fields toggle independently.
     */
    private int count2 = 0;

}
