/*
 * A screen for replacing the user's payment QR code: it shows the current code image, avatar,
 * nickname and grade from the stored user data, then lets the user pick a new image from the
 * device. Picking goes through a storage-permission check, then a content chooser whose result is
 * turned into a file path, shown in the preview and uploaded at once as request 202. The server's
 * answer puts the new image URL in img_url. The submit button sends img_url to the user-update
 * endpoint as request 201, after which the main screen opens with fragment flag 3. Both requests
 * share MyStringCallback, which branches on the request id.
 */
package com.tallalia.dulaimi.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.main.MyAppliction;
import com.tallalia.dulaimi.utils.Constants;
import com.tallalia.dulaimi.utils.PhotoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

//上传收款码
public class WithdrawUpdateActivity extends Activity implements View.OnClickListener {
    private LoginActivity loginActivity;
    private TextView top_bar_text;
    private ImageView image_back;

    private TextView tvSelectCamera;
    private TextView tvSelectGallery;
    private ImageView iv_image;
    private LinearLayout llUpload;
    private TextView tv_submit;
    private CircleImageView order_good_img;//头像
    private TextView tv_user_name;//用户名
    private TextView tv_user_grade;//用户等级

    /**
     * Session credentials from the stored user data; they stay null when no user data is stored.
     */
    private String token, id;
    private String SelectMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is black below API 23; from 23 on it gets dark icons instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//状态栏设为黑色
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.user_withdraw_photo_update);

        top_bar_text = findViewById(R.id.top_bar_text);
        image_back = (ImageView) findViewById(R.id.ib_good_info_back);
        tvSelectGallery = findViewById(R.id.tv_select_gallery);
        iv_image = findViewById(R.id.iv_image);
        llUpload = findViewById(R.id.ll_upload);
        tv_submit = findViewById(R.id.tv_submit);
        order_good_img = findViewById(R.id.order_good_img);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_grade = findViewById(R.id.tv_user_grade);

        top_bar_text.setText("收款码");
        image_back.setOnClickListener(this);
        tvSelectGallery.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        //获取客服配置
        MyAppliction myAppliction = (MyAppliction) this.getApplication();
        BasifConfigBean customerService = myAppliction.getGlobalConfig("customerService");
        String weixinxinhao = customerService.getValue();

        //获取用户数据
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        if (!TextUtils.isEmpty(userData)) {
            JSONObject jsonObject = JSON.parseObject(userData);
            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
            // img_url starts as the existing code's URL, so submitting without a new upload sends
            // the current URL back unchanged.
            img_url = jsonObject.getString("paymentCode");//收款码的地址
            Glide.with(this).load(img_url).into(iv_image);
            Log.e("图片","用户信息的收款码"+img_url);
            Glide.with(this).load(jsonObject.getString("avatar")).into(order_good_img);
            tv_user_name.setText(jsonObject.getString("nickname"));
            tv_user_grade.setText(jsonObject.getString("GradeName"));
        }

        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("money"))) {
            SelectMoney = intent.getStringExtra("money");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == image_back) {
            finish();
        } else if (v == tvSelectGallery) {
            // Without storage permission the chooser opens from onRequestPermissionsResult once
            // the user grants it; with the permission it opens at once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
            } else {
                xzImage();
            }
            // The upload area is shown and type is set to 1 as soon as the picker button is
            // tapped, whether or not an image is chosen later.
            llUpload.setVisibility(View.VISIBLE);
            type = 1;
        } else if (v == tv_submit) {
            saveData();
        }
    }

    private Uri imageUri;

    //图片
    private void xzImage() {
        //打开文件管理器
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");   //选择图片
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    /**
     * CHOOSE_PHOTO and STORAGE_PERMISSION are both 1, but they live in separate code spaces:
     * activity results and permission results.
     */
    public final int CHOOSE_PHOTO = 1;//选择相册
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;//相机
    public static final int STORAGE_PERMISSION = 1;//存储权限

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //取消选择时不处理
        if (requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK && data != null) {
            // Reached only for a successful pick that returned an Intent; PhotoUtils turns the
            // content Uri into a filesystem path, and the upload reads the image from that path as
            // a File.
            String path = PhotoUtils.getRealPath(this, data) ;
            file = new File(path);
            Log.e("图片","图片在手机上的虚拟路径为："+data.getData());
            Log.e("图片","图片在手机上的真实路径为："+path);
            Log.e("图片","图片文件："+file);
            Glide.with(this).load(path).into(iv_image);
            // The upload starts right after selection, and the preview already shows the local
            // image before the server answers.
            uploadCode();
        }
    }

    //获取权限的判断
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION:
                // An empty grantResults array counts as a denial, as happens when the permission
                // request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    xzImage();
                } else {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 修改用户数据
     */
    public void saveData() {
        // Example: id 5, token abc and img_url u give "?id=5&token=abc&paymentCode=u"; the URL is
        // appended without encoding.
        String params = "?id=" + id + "&token=" + token + "&paymentCode="+img_url;
        Log.e("TAG", "修改收款码:" + Constants.USER_UPDATE);
        OkHttpUtils
                .get()
                .url(Constants.USER_UPDATE + params)
                .id(201)
                .build()
                .execute(new MyStringCallback());
    }

    private File file = null;
    private String img_url;

    /**
     * 上传图片
     */
    public void uploadCode() {
        Log.e("TAG", "上传图片:" + Constants.UPLOAD_CODE + file);
        // Multipart POST with id and token as form fields and the picked file in the part named
        // "file", always under the file name messenger_01.png.
        OkHttpUtils.post()
                .addParams("id", id)
                .addParams("token", token)
                .addFile("file", "messenger_01.png", file)
                .url(Constants.UPLOAD_CODE)
                .id(202)
                .build()
                .execute(new MyStringCallback());
    }

    private int type = 0;

    /**
     * Shared by the upload and the update request; the int id passed to each callback is the
     * request id set with .id(), and it shadows the user id field.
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
            // A transport failure only shows a toast; img_url keeps its previous value.
            Toast.makeText(WithdrawUpdateActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                String data = jsonObject.getString("data");
                // Code 207 opens the login screen but, unlike the withdraw screen, leaves the
                // stored user data in place.
                if (code.equals("207")) {
                    Toast.makeText(WithdrawUpdateActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(WithdrawUpdateActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else if (code.equals("200")) {
                    // For request 202, "data" is a JSON object whose url field becomes img_url,
                    // replacing the old URL that submit will send.
                    if (id == 202) {
                        JSONObject uploadResult = JSON.parseObject(data);
                        img_url = uploadResult.getString("url");
                        Log.e("上传成功","图片地址:"+img_url);
                        Toast.makeText(WithdrawUpdateActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else if (id == 201) {
                        // Request 201 confirms the update and opens MainActivity with
                        // fragment_flag 3.
                        Toast.makeText(WithdrawUpdateActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(WithdrawUpdateActivity.this, MainActivity.class);
                        intent.putExtra("fragment_flag", 3);
                        startActivity(intent);
                    }
                } else {
                    // Any other code shows the server's message, and img_url is left as it was.
                    Toast.makeText(WithdrawUpdateActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
