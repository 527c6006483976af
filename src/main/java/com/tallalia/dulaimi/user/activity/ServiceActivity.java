/*
 * Shows the official customer-service image. It reads the customerCode entry from the
 * application's global config, loads that value with Glide into image_service, and closes the
 * screen when the back arrow is tapped.
 */
package com.tallalia.dulaimi.user.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MyAppliction;

public class ServiceActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView userCodeImg,image_back;



    private TextView tvCode,tvCopy,tvSave,tvShareFriend,tvShareQuan;

    private LoginActivity loginActivity;
    private String secret,appid;

    private JSONObject CodeObj;

    private Bitmap qrCodeBitmap;

    private String promotionCode,invitationUrl; // 邀请码和邀请链接

    private String invitationCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 低版本状态栏设为黑色
            getWindow().setStatusBarColor(Color.BLACK);
        }
        //状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_service);

        // The layout has its own title text and back arrow, so the AppCompat action bar is hidden
        // when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ImageView image_service = (ImageView) findViewById(R.id.image_service);

        MyAppliction application = (MyAppliction)getApplication();
        // The config value is passed straight to Glide as the image source, for example an image
        // URL.
        String customerCode = application.getGlobalConfig("customerCode").getValue();
        Log.e("客服",customerCode);

        Glide.with(this).load(customerCode).into(image_service);
        image_back = (ImageView)findViewById(R.id.ib_good_info_back);

        TextView topTitle = (TextView) findViewById(R.id.top_bar_text);
        topTitle.setText("官方客服");

        image_back.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if(v == image_back){
            //关闭当前页面
            finish();
        }
    }


}
