/*
 * Settings screen for the signed-in user. It reads the stored user JSON through
 * LoginActivity.getInstance() and fills in the nickname, phone and avatar. Each row's click then
 * either opens another activity or sends a GET request. The nickname update, password reset and
 * logout requests each take id and token from that JSON as query parameters. All three share one
 * MyStringCallback, which tells them apart by request id (100, 200, 101). A code 207 reply, a
 * successful password reset or logout, or a confirmed account deletion clears the stored user data
 * and opens LoginActivity.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.uitls.VirtualkeyboardHeight;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.PhoneBindActvity;
import com.tallalia.dulaimi.main.PrivacyActivity;
import com.tallalia.dulaimi.main.ProtocolActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;
import okhttp3.Request;

public class UserSetting extends Activity implements View.OnClickListener {
    private ImageView image_back;
    private TextView top_bar_text,edit_phone;
    private RelativeLayout rv_edit_password,rl_paymentCode,rl_bindPhone,edit_addres,rl_aggrement,rl_privacy,btn_logout,btn_exit;
    private Button btn_update;
    private LoginActivity loginActivity;
    /**
     * Parsed stored user data. It stays null when nothing is stored, and every request method
     * reads id and token from it, so they depend on onCreate having found user data.
     */
    private JSONObject user_obj;
    /**
     * et_song_phone and et_song_number are bound only when the password popup is built, so
     * editPassword can read them only after showPopwindow has run.
     */
    private EditText edit_name, et_song_phone, et_song_number;
    private PopupWindow window;
    private ImageButton ib_login_back;
    private CircleImageView img_user_avatr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏字体黑色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 只改变状态栏颜色
            getWindow().setStatusBarColor(Color.BLACK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //只改变状态栏字体颜色 android 6.0 才支持
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.user_setting);
        btn_exit= findViewById(R.id.btn_exit);
        btn_update= findViewById(R.id.btn_update);
        image_back= findViewById(R.id.ib_good_info_back);
        edit_name= findViewById(R.id.edit_name);
        edit_addres= findViewById(R.id.rv_receipt_address);
        img_user_avatr= findViewById(R.id.img_user_avatr);
        rv_edit_password= findViewById(R.id.rv_edit_password);
        rl_paymentCode= findViewById(R.id.rl_paymentCode);
        rl_bindPhone= findViewById(R.id.rl_bindPhone);
        edit_phone= findViewById(R.id.edit_phone);
        rl_aggrement= findViewById(R.id.rl_aggrement);
        rl_privacy= findViewById(R.id.rl_privacy);
        btn_logout= findViewById(R.id.btn_logout);


        image_back.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        edit_addres.setOnClickListener(this);
        rv_edit_password.setOnClickListener(this);
        rl_paymentCode.setOnClickListener(this);
        rl_bindPhone.setOnClickListener(this);
        rl_aggrement.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
        btn_logout.setOnClickListener(this);



        top_bar_text=findViewById(R.id.top_bar_text);
        top_bar_text.setText("设置");
        // The same LoginActivity instance that supplies the stored user string is used later to
        // clear it with setUserData("").
        loginActivity=LoginActivity.getInstance();
        String user_data = loginActivity.getUserData();
        // With no stored data the fields stay blank and user_obj stays null.
        if (!TextUtils.isEmpty(user_data)){
            JSONObject jsonObject = JSON.parseObject(user_data);
            user_obj=jsonObject;
            edit_name.setText(jsonObject.getString("nickname"));
            edit_phone.setText(user_obj.getString("mobile"));
            Glide.with(this).load(user_obj.getString("avatar")).into(img_user_avatr);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields bound in onCreate, so each branch
        // handles exactly one control.
        if (v==image_back){
            // Before closing, a CART_BROADCAST intent carrying data "refresh" is sent both through
            // LocalBroadcastManager and as a system broadcast, so a receiver registered either way
            // gets it.
            Intent intent = new Intent("android.intent.action.CART_BROADCAST");
            intent.putExtra("data","refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            sendBroadcast(intent);
            finish();
        }else if (v==edit_addres){
            Intent intent = new Intent(this, UserAddressListActivity.class);
            startActivity(intent);
        }else if (v==btn_update){
            //修改昵称
            if (edit_name.getText()==null|| edit_name.getText().toString().trim().equals("")|| edit_name.getText().toString().trim().length()==0){
                Toast.makeText(this,"请填写昵称",Toast.LENGTH_SHORT).show();
            }else {
                saveData();
            }

        }else if (v==btn_exit){
            //退出账号
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("退出登录");
            builder.setMessage("确定退出登录吗");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only the confirm button triggers the logout request; no other button is set
                    // on this dialog.
                    exitAccount();
                }
            });
            alert = builder.create();
            alert.show();
        }else if (v==rv_edit_password){
            //修改密码
            showPopwindow();
        }else if (v==rl_paymentCode){
            //修改付款码
            startActivity(new Intent(this, WithdrawUpdateActivity.class));
        }else if (v==rl_bindPhone){
            //修改手机号
            startActivity(new Intent(this, PhoneBindActvity.class));
        }else if (v==rl_aggrement){
            //用户协议
            startActivity(new Intent(this, ProtocolActivity.class));
        }else if (v==rl_privacy){
            //隐私协议
            startActivity(new Intent(this, PrivacyActivity.class));

        }else if (v==btn_logout){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("账号注销");
            builder.setMessage("确定注销账号吗");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Account deletion sends no request here. It only clears the stored user
                    // string and opens LoginActivity without finishing this screen.
                    loginActivity.setUserData("");
                    Intent intent = new Intent(UserSetting.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
            alert = builder.create();
            alert.show();
        }

    }








    /**
     * Holds the most recently created confirmation dialog; the logout and deletion branches both
     * overwrite it.
     */
    private AlertDialog alert = null;
    //     退出登录
    public void exitAccount(){
        // Builds the query from user_obj, for example id 12 and token ab give "?id=12&token=ab".
        // Request id 101 matches neither 100 nor 200 in onResponse, so a code 200 reply lands in
        // the logout branch there.
        String token = user_obj.getString("token");
        String urls = "?id=" + user_obj.getString("id") + "&token=" + token ;

        Log.e("TAG", "退出登录:" + "http://www.app-server.example:20002/api/user/logout");

        OkHttpUtils
                .get()
                .url("http://www.app-server.example:20002/api/user/logout" + urls)
                .id(101)
                .build()
                .execute(new MyStringCallback());
    }

    //     修改昵称
    public void saveData(){
        // Only the nickname goes through Uri.encode, so Chinese text reaches the server
        // percent-encoded. The untrimmed text is sent, although the check in onClick trimmed it.
        String token = user_obj.getString("token");
        String urls = "?id=" + user_obj.getString("id") + "&token=" + token
                + "&nickname=" + Uri.encode(edit_name.getText().toString());

        Log.e("TAG", "修改昵称:" + "http://www.app-server.example:20002/api/user/profile");

        OkHttpUtils
                .get()
                .url("http://www.app-server.example:20002/api/user/profile" + urls)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    //     修改密码
    public void editPassword(){
        // Reads the popup's phone and password fields, so it must run after showPopwindow. Request
        // id 200 makes a code 200 reply dismiss the popup and force a new login.
        String token = user_obj.getString("token");
        String urls = "?id=" + user_obj.getString("id") + "&token=" + token
                + "&mobile=" + Uri.encode(et_song_phone.getText().toString())
                + "&newpassword=" + Uri.encode(et_song_number.getText().toString()) ;

        Log.e("TAG", "修改密码:" + "http://www.app-server.example:20002/api/user/resetpwd");

        OkHttpUtils
                .get()
                .url("http://www.app-server.example:20002/api/user/resetpwd" + urls)
                .id(200)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Builds a new full-screen PopupWindow on every call, replaces window, and rebinds
     * et_song_phone and et_song_number to the new layout's views.
     */
    private void showPopwindow() {
        // 加载弹出框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_password, null);

        // 绑定布局
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置能否获取焦点
        window.setFocusable(true);
        // 把背景涂成黑色透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 0x80000000 is ARGB black with alpha 0x80, about half opacity, which dims the screen
        // behind the popup.
        window.setBackgroundDrawable(dw);
        // 设置弹出框的弹入弹出动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 绑定控件
        et_song_phone = view.findViewById(R.id.et_song_phone);
        et_song_number = view.findViewById(R.id.et_song_number);
        Button bt_cancel = view.findViewById(R.id.bt_goodinfo_cancel);
        Button bt_confim = view.findViewById(R.id.bt_goodinfo_confim);
        // 给控件添加事件
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        bt_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the phone first, then the password, and calls editPassword only when both
                // are non-empty. The popup closes only on cancel or on a successful reset reply.
                if (TextUtils.isEmpty(et_song_phone.getText())){
                    Toast.makeText(UserSetting.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(et_song_number.getText())){
                    Toast.makeText(UserSetting.this,"请输入新密码",Toast.LENGTH_SHORT).show();
                }else {
                    editPassword();
                }
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window.dismiss();
            }
        });
        // 设置显示的位置
        window.showAtLocation((View) findViewById(R.id.rv_edit_password), Gravity.CENTER, 0,
                VirtualkeyboardHeight.getBottomStatusHeight(this));
    }

    /**
     * Shared by all three requests. onBefore and onAfter do nothing, and errors only log and show
     * a toast, changing no state.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int i) {
            Log.e("TAG", "联网失败" + e.getMessage());
            Toast.makeText(UserSetting.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            if (!TextUtils.isEmpty(response)) {
                // The reply is read as JSON with code and msg fields taken as strings; an empty
                // body is ignored.
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                // Code 207 is checked before the request id, so any of the three requests that
                // gets it clears stored data and opens LoginActivity.
                if (code.equals("207")) {
                    Toast.makeText(UserSetting.this, msg, Toast.LENGTH_SHORT).show();
                    loginActivity.setUserData("");
                    Intent intent = new Intent(UserSetting.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                if (code.equals("200")) {
                    // Routes by request id: 100 is the nickname update and 200 the password reset.
                    // Anything else, which in practice is 101 from exitAccount, is handled as
                    // logout.
                    if (id==100){
                        Toast.makeText(UserSetting.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }else if (id==200){
                        window.dismiss();
                        Toast.makeText(UserSetting.this, "修改成功,请重新登陆", Toast.LENGTH_SHORT).show();
                        loginActivity.setUserData("");
                        Intent intent = new Intent(UserSetting.this, LoginActivity.class);
                        startActivity(intent);
                    } else{
                        Toast.makeText(UserSetting.this, "已退出登录", Toast.LENGTH_SHORT).show();
                        loginActivity.setUserData("");
                        Intent intent = new Intent(UserSetting.this, LoginActivity.class);
                        startActivity(intent);
                    }


                } else {
                    // Any other code just shows the server's msg.
                    Toast.makeText(UserSetting.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
