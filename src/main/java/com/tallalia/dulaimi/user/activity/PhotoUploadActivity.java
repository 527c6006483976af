/*
 * Runs the screen where a user picks a withdrawal method for an amount that the launching intent
 * passes in, optionally uploading a payment QR image first. onCreate reads the token, user id and
 * saved payment code from the login data and shows or hides each option from global config flags.
 * The gallery path asks for storage permission, opens a content picker, and uploads the picked
 * file in onActivityResult. The submit and camera options send a withdrawal request whose type is
 * 1 or 0. All three requests share one callback that branches on the request id (201 withdrawal,
 * 202 upload, 203 profile save), and a successful withdrawal triggers the profile save with
 * whatever img_url holds at that moment.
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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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
import com.tallalia.dulaimi.main.MyAppliction;
import com.tallalia.dulaimi.utils.PhotoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;

public class PhotoUploadActivity extends Activity implements View.OnClickListener{

    private TextView top_bar_text,tvSelectGallery,tvSelectCamera,tv_submit;
    private ImageView image_back,iv_image;
    private LinearLayout llUpload;
    private LoginActivity loginActivity;
    /**
     * token and id come from the login data and stay null when it is empty; SelectMoney stays null
     * without a "money" extra; img_url starts as the stored paymentCode and is replaced by the URL
     * in a successful upload response.
     */
    private String token,id,SelectMoney,img_url;
    /**
     * CHOOSE_PHOTO and STORAGE_PERMISSION are both 1 but never clash, since one is matched in
     * onActivityResult and the other in onRequestPermissionsResult.
     */
    public final int CHOOSE_PHOTO = 1;

    private Uri imageUri;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int STORAGE_PERMISSION = 1;

    /**
     * Set in onActivityResult from the picked image and read by uploadCode.
     */
    private File file = null;

    //type:1表示在手机上选择相片，0表示拍照
    private  int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exactly one of these two version branches runs: a black status bar below M, dark status
        // bar icons from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            //改变状态栏的颜色
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //状态栏字体颜色深色设置
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.user_withdraw_photo);

        top_bar_text = findViewById(R.id.top_bar_text);
        image_back = findViewById(R.id.ib_good_info_back);
        tvSelectGallery =findViewById(R.id.tv_select_gallery);
        tvSelectCamera =findViewById(R.id.tv_select_camera);
        iv_image =findViewById(R.id.iv_image);
        llUpload = findViewById(R.id.ll_upload);
        tv_submit =findViewById(R.id.tv_submit);
        top_bar_text.setText("提现方式");

        image_back.setOnClickListener(this);
        tvSelectGallery.setOnClickListener(this);
        tvSelectCamera.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        ( (MyAppliction)getApplication()).getGlobalConfig("customerService").getValue();

        // The user data comes from the instance returned by LoginActivity.getInstance().
        loginActivity = LoginActivity.getInstance();
        //从登录界面获取用户的信息
        String loginData = loginActivity.getUserData();

        MyAppliction globallyUtils = (MyAppliction) getApplication();
        BasifConfigBean manualPayment = globallyUtils.getGlobalConfig("manualPayment");
        BasifConfigBean weChatPayment = globallyUtils.getGlobalConfig("weChatPayment");
        // Each option is visible only when its config value is exactly "1"; any other value hides
        // it. getValue is called directly, so both config entries must exist.
        tvSelectCamera.setVisibility(weChatPayment.getValue().equals("1")? View.VISIBLE:View.GONE);
        tvSelectGallery.setVisibility(manualPayment.getValue().equals("1")?View.VISIBLE:View.GONE);

        if (!TextUtils.isEmpty(loginData)){
            JSONObject jsonObject = JSON.parseObject(loginData);

            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
            img_url = jsonObject.getString("paymentCode");
            Glide.with(PhotoUploadActivity.this).load(img_url).into(iv_image);
            Log.e("图片","用户信息的收款码"+img_url);

        }
        Intent intent = getIntent();

        // The extra is copied only when non-empty, so an empty string leaves SelectMoney null.
        if (!TextUtils.isEmpty(intent.getStringExtra("money"))){
            SelectMoney = intent.getStringExtra("money");
        }

    }

    @Override
    public void onClick(View view) {
        if(view ==image_back){
            finish();
        }else if (view ==tvSelectGallery){

            // Without the permission, the picker opens later from onRequestPermissionsResult once
            // it is granted. Either way the upload panel is shown and type becomes 1 at once,
            // before any image is chosen.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
            } else {
                xzImage();
            }

            llUpload.setVisibility(View.VISIBLE);
            type = 1;

        }else if(view ==tvSelectCamera){
            // This option hides the upload panel and sends the withdrawal right away with type 0,
            // with no image involved.
            llUpload.setVisibility(View.GONE);
            type = 0;
            userWithdrawal();
        }else if(view ==tv_submit){

            // Submit always sends type 1, the value used by the upload path.
            type = 1;
            userWithdrawal();
        }
    }

    /**
     * The intent is launched only if some app can handle image capture. If file creation throws,
     * imageUri keeps its previous value (null at first) and capture still starts. The authority
     * passed to FileProvider must match a provider declared for the app.
     */
    private void openCamera() {
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                String authorities = "love.yueshi.app.fileprovider";
                //photoFile就是要传入图片的文件
                imageUri = FileProvider.getUriForFile(this, authorities, photoFile);
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(captureIntent, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        Log.d("HL", imageFileName);
        // createTempFile adds random characters between the timestamped prefix and the suffix, so
        // two captures in the same second still get distinct files in the app's external pictures
        // directory.
        return File.createTempFile(
                imageFileName,
                ".bmp",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        );
    }

    /**
     * 利用选择器选择图片
     */
    private void xzImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //返回的是在手机本地存储的图片地址；取消选择时没有数据
        if (requestCode == CHOOSE_PHOTO && data != null)  {

            //根据uri获取图片的真实路径
            String strRealPath = PhotoUtils.getRealPath(this, data);

            //根据图片的地址，创建文件对象
            file = new File(strRealPath);

            Log.e("图片", "图片在手机上的虚拟路径为：" + data.getData());
            Log.e("图片", "图片在手机上的真实路径为：" + strRealPath);
            Log.e("图片", "图片文件：" + file);

            //使用Glid来加载图片
            Glide.with(PhotoUploadActivity.this).load(strRealPath).into(iv_image);

            //上传图片
            uploadCode();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. An empty grantResults array, which means the
        // request was interrupted, counts as a denial.
        switch (requestCode) {
            case STORAGE_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    xzImage();
                } else {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
        }
    }

    //请求金额提现
    public void userWithdrawal(){

        String baseUrl = "http://shop.example:20002/api/user/userWithdrawal";
        // Values are appended as they are, without encoding. For example, id "5", token "abc",
        // type 1 and money "100" give ?id=5&token=abc&type=1&money=100. The request id 201 routes
        // the reply in MyStringCallback.
        String url = baseUrl+"?id="+id+"&token="+token+"&type="+type
                +"&money="+SelectMoney;

        Log.e("TAG","请求提现:"+baseUrl);
        OkHttpUtils.get().url(url).id(201).build().execute(new MyStringCallback());

    }

    //保存用户的收款码
    public void saveData(){

        String baseUrl = "http://shop.example:20002/api/user/profile";
        // img_url here is the URL from the last successful upload, or the original paymentCode if
        // none finished before the withdrawal succeeded.
        String url = baseUrl+"?id="+id+"&token="+token
                +"&paymentCode="+img_url;

        Log.e("TAG","修改收款码:"+baseUrl);
        OkHttpUtils.get().url(url).id(203).build().execute(new MyStringCallback());

    }

    public void uploadCode() {

        String url = "http://shop.example:20002/api/user/UploadQrCode";

        Log.e("TAG","上传图片:"+url+file);

        //使用okhttp对图片进行上传
        RequestCall build = OkHttpUtils.post()
                .addParams("id", id)
                .addParams("token", token)
                //参数1：key值
                //参数2：文件的名字
                //参数3：要上传的文件，为一个file类型
                .addFile("file", "messenger_01.png", file)
                .url(url).id(202).build();
        build.execute(new MyStringCallback());
    }

    /**
     * One instance per request handles all three calls. The int id in each callback is the request
     * id given to .id(...), and it shadows the activity's id field inside these methods.
     */
    public class MyStringCallback extends StringCallback{

        @Override
        public void onBefore(Request request, int id)
        {

        }

        @Override
        public void onAfter(int id)
        {

        }


        @Override
        public void onError(Call call, Exception e, int id)
        {

            Log.e("TAG","联网失败"+e.getMessage());
            Toast.makeText(PhotoUploadActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id)
        {

            Log.e("TAG", "请求成功:" + response);

            String code = null;
            // An empty response is ignored. Code "207" shows msg and opens the login screen, "200"
            // dispatches by request id, and any other code just shows msg.
            if(!TextUtils.isEmpty(response)){

                JSONObject jsonObject = JSON.parseObject(response);

                code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                String data = jsonObject.getString("data");

                if(code.equals("207")){
                    Toast.makeText(PhotoUploadActivity.this,msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PhotoUploadActivity.this,LoginActivity.class);
                    startActivity(intent);
                }else if(code.equals("200")){

                    if (id == 202){
                        // For an upload, data is itself a JSON string whose "url" becomes the new
                        // img_url, to be saved by a later withdrawal.
                        JSONObject uploadResult = JSON.parseObject(data);
                        img_url = uploadResult.getString("url");
                        Log.e("上传成功", "图片地址:" + img_url);
                        Toast.makeText(PhotoUploadActivity.this,"上传成功", Toast.LENGTH_SHORT).show();
                    }else if (id == 201){
                        // A withdrawal only reaches the profile save after it succeeds, which
                        // chains request 203 onto request 201.
                        saveData();
                        Toast.makeText(PhotoUploadActivity.this,"提现成功", Toast.LENGTH_SHORT).show();
                    }else if (id == 203){
                        Log.e("上传成功", "修改收款码成功:" + img_url);
                    }

                }else{
                    Toast.makeText(PhotoUploadActivity.this,msg, Toast.LENGTH_SHORT).show();
                }
            }
        }


    }
}
