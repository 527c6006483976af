/*
 * Shows the user's invitation code and a QR code built from a promotion link, and lets the user
 * copy either one, save the QR image, or send it to an external app. Two requests are chained:
 * onCreate calls getData (request id 100), whose reply fills the code and then calls getPoster (id
 * 201), whose reply supplies the link that createPoster turns into a 250×250 bitmap. Both requests
 * share one callback class that branches on the request id. invitationUrl and qrCodeBitmap stay
 * null until that chain finishes, so a button pressed earlier passes null along.
 */
package com.tallalia.dulaimi.user.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.utils.BitmapUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class InviteFriendActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView image_back;
    /**
     * Set from the "url" field of the id-201 reply; it is copied to the clipboard and encoded into
     * the QR code.
     */
    private String invitationUrl;
    /**
     * Set from the id-201 reply and only logged.
     */
    private String promotionCode;

    private TextView tvShareFriend,tvShareQuan,tvCopy,tvSave;

    private LoginActivity loginActivity;

    private ImageView userCodeImg;  //个人二维码背景图

    /**
     * Generated QR image; shared by the display, save and share actions.
     */
    private Bitmap qrCodeBitmap; //二维码图片

    private TextView tvCode;
    /**
     * Set from the id-100 reply; shown in tvCode and copied when tvCode is tapped.
     */
    private String invitationCode;

    private String appid;
    private String secret;

    /**
     * Parsed "data" object of the most recent id-201 reply.
     */
    private JSONObject CodeObj;



    /**
     * Sets up the status bar and views, registers this activity for the four action views, back
     * and the code text, then starts the request chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置application状态栏颜色，字体黑色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            //设置app内部状态栏字体颜色为黑色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_invite_friend);

        // The layout provides its own top bar with a title and back image, so the action bar is
        // hidden.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        image_back = (ImageView)findViewById(R.id.ib_good_info_back);
        ((TextView)findViewById(R.id.top_bar_text)).setText("邀请好友");

        tvCode = (TextView)findViewById(R.id.tv_code);      //邀请码
        userCodeImg = (ImageView)findViewById(R.id.user_code_bg);

        Intent intent = getIntent();


        tvShareFriend = (TextView)findViewById(R.id.tv_share_friend);
        tvShareQuan = (TextView)findViewById(R.id.tv_share_quan);
        tvCopy = (TextView)findViewById(R.id.tv_copy);
        tvSave = (TextView)findViewById(R.id.tv_save);

        tvShareFriend.setOnClickListener(this);
        tvShareQuan.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        image_back.setOnClickListener(this);
        tvCode.setOnClickListener(this);

        //获取邀请码
        getData();

    }



    @Override
    public void onClick(View view) {
        // Dispatches on view identity. The two copy branches differ only in which string they
        // place on the clipboard.
        if(view == image_back){
            finish();
        }else if(view == tvShareFriend){
            //分享到朋友
            Log.e("TAG","好友"+invitationUrl);
            shareToFriend();
        }else if(view == tvShareQuan){
            //分享到朋友圈
            Log.e("TAG","朋友圈"+invitationUrl);
            shareToFriendsLine();

        }else if(view == tvCopy){
            //复制
            Log.e("TAG","复制"+invitationUrl);
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板
            ClipData clipData = ClipData.newPlainText("Label", invitationUrl);
            cm.setPrimaryClip(clipData);

            Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
        }else if(view == tvSave){
            //保存图片
            Log.e("TAG","保存图片");
            // Passes the current bitmap to BitmapUtils, and this activity twice, as context and as
            // a second argument.
            BitmapUtils.downLoadBitmapFile(this,qrCodeBitmap,this);
        }else if(view == tvCode){
            //复制
            Log.e("TAG","复制"+invitationCode);
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板
            ClipData clipData = ClipData.newPlainText("Label", invitationCode);
            cm.setPrimaryClip(clipData);

            Toast.makeText(this, "邀请码已复制到粘贴板", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Writes the QR bitmap through BitmapUtils to get a Uri, then sends it with an explicit
     * ACTION_SEND to one named component of an external app. If that component is missing,
     * startActivity throws ActivityNotFoundException, which is turned into a toast.
     */
    private void shareToFriend(){

        Uri fileUri = BitmapUtils.saveBitmapFile(this,qrCodeBitmap,this);

        Intent intent = new Intent();
        //想要直接分享到微信好友，在调起微信分享目录的命名为 ShareImgUI
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 分享朋友圈
     */
    private void shareToFriendsLine(){

        // Same flow as shareToFriend but targets a different component of the same external app.
        Log.e("朋友圈","推广码"+promotionCode);
        Uri fileUri = BitmapUtils.saveBitmapFile(this,qrCodeBitmap,this);

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // Gives the receiving app temporary read access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 获取推广信息
     */
    public void getPoster(){
        // Issues the second request of the chain with the same credential extraction as getData;
        // empty credentials are sent as empty strings.
        loginActivity = LoginActivity.getInstance();
        String jsonData = loginActivity.getUserData();

        String token =  "";
        String id = "";
        JSONObject jsonObject = null;
        if(!TextUtils.isEmpty(jsonData)){
            jsonObject = JSON.parseObject(jsonData);
            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
        }

        String param = "?id="+id+"&token="+token;
        Log.e("TAG","推广地址:http://api.shop.example:20002/api/user/promotion?id="+id);
        OkHttpUtils.get()
                .url("http://api.shop.example:20002/api/user/promotion"+param)
                .id(201)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * First request of the chain, which fetches the user record that holds the invitation code.
     */
    public void getData(){
        loginActivity = LoginActivity.getInstance();
        String jsonData = loginActivity.getUserData();

        String token =  "";
        String id = "";
        JSONObject jsonObject = null;
        if(!TextUtils.isEmpty(jsonData)){
            jsonObject = JSON.parseObject(jsonData);
            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
        }

        String param = "?id="+id+"&token="+token;
        Log.e("TAG","请求个人中心:http://api.shop.example:20002/api/user/index?id="+id);
        OkHttpUtils.get()
                .url("http://api.shop.example:20002/api/user/index"+param)
                .id(100)
                .build()
                .execute(new MyStringCallback());

    }

    /**
     * Parses each reply and routes a "200" reply by request id. A reply with any other id is
     * ignored.
     */
    public class MyStringCallback extends StringCallback {
        //请求开始时调用
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG","联网失败"+e.getMessage());
            Toast.makeText(InviteFriendActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG","请求成功:"+response);

            if (TextUtils.isEmpty(response)) {
                return;
            }
            JSONObject mObject = JSON.parseObject(response);
            String code = mObject.getString("code");
            String msg = mObject.getString("msg");

            // "data" is read before the code is checked, so it may be null on non-200 replies; it
            // is only used inside the "200" branch.
            String dataObj = mObject.getString("data");
            // Code "207" clears the stored user data and opens LoginActivity without a toast or
            // finishing this activity.
            if (code.equals("207")){
                //清空本地用户信息
                loginActivity.setUserData("");
                //退出到登陆界面
                Intent intent = new Intent(InviteFriendActivity.this, LoginActivity.class);
                startActivity(intent);
            }else if (code.equals("200")) {

                if(id == 201){
                    CodeObj = JSON.parseObject(dataObj);
                    promotionCode = CodeObj.getString("PromotionCode");
                    invitationUrl = CodeObj.getString("url");
                    Log.e("TAG","推广链接:"+invitationUrl);
                    //生成二维码
                    createPoster(invitationUrl);


                }else if(id == 100){
                    // "user" is nested inside data and is read as a string and parsed again to
                    // reach InvitationCode.
                    JSONObject dataJson = JSON.parseObject(dataObj);


                    JSONObject userObj = JSON.parseObject(dataJson.getString("user"));

                    invitationCode = userObj.getString("InvitationCode");

                    tvCode.setText(invitationCode);

                    //获取生成的推广信息
                    getPoster();

                }
            }else{
                Toast.makeText(InviteFriendActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAfter(int id) {
        }
    }

    /**
     * 生成二维码图片
     */
    public void createPoster(String content){
       // The size is in pixels; if generation fails the bitmap is null, and the ImageView is given
       // null.
       qrCodeBitmap = generateQRCodeBitmap(content,250,250);

        Log.e("TAG","二维码--createPoster："+qrCodeBitmap);
        userCodeImg.setImageBitmap(qrCodeBitmap);

    }

    /**
     * 使用ZXing库生成二维码
     * @param content 二维码内容
     * @param width 二维码宽度
     * @param height 二维码高度
     * @return 返回二维码图片
     */
    private Bitmap generateQRCodeBitmap(String content, int width, int height) {
        // Encodes the text into a BitMatrix of the requested size and copies it row by row into an
        // ARGB pixel array: black for set modules, white otherwise. For example, with width 250,
        // module (x=3, y=2) lands at index 2*250+3 = 503. A WriterException is printed and null is
        // returned.
        try {
            QRCodeWriter writer = new QRCodeWriter();

            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // ARGB_8888 matches the opaque 0xffRRGGBB ints written above, so setPixels copies them
            // without conversion.
            Bitmap qrCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrCodeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return qrCodeBitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }




}
