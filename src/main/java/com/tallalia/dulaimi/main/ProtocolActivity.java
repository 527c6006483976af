/*
 * Shows the user agreement text fetched from the server. onCreate styles the status bar, inflates
 * the layout, hooks up the back button and calls initData, which issues a single GET with id 100.
 * When the reply arrives, MyStringCallback walks from "data" to its "Config" array, takes the
 * entry named "UserAgreement" and renders that value as rich text into tv_content. The back button
 * and the action-bar home item both finish the screen.
 */
package com.tallalia.dulaimi.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.home.bean.ResultBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zzhoujay.richtext.RichText;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ProtocolActivity extends AppCompatActivity  implements View.OnClickListener {
    private ImageButton ibLoginBack;
    private TextView tv_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API levels below 23 the status bar colour becomes black; on 23 and above the
        // light-status-bar flag is used instead, giving dark icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(Color.BLACK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_protocol);
        ibLoginBack=(ImageButton)findViewById(R.id.ib_login_back);
        tv_content=(TextView)findViewById(R.id.tv_content);

        ibLoginBack.setOnClickListener(this);
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v == ibLoginBack) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        // Every item yields true, home or not, so the superclass never sees a selection.
        return true;
    }


    private void initData() {
        getBnner();
    }

    /**
     * Tags the request with id 100, the one id onResponse handles; replies with other ids are
     * ignored.
     */
    public void getBnner() {
       Log.e("MyAppliction","首页配置数据：http://api.shop.example:20002/api/index/index");
        OkHttpUtils.get()
                .url("http://api.shop.example:20002/api/index/index")
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }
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
            Toast.makeText(ProtocolActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("MyAppliction","请求成功:"+id);
            // If the body is null or empty nothing happens and no message is shown; tv_content
            // keeps its initial text.
            if ((id == 100) && (response!=null) && !TextUtils.isEmpty(response)) {
                JSONObject jsonObj = JSON.parseObject(response);
                String code = jsonObj.getString("code");
                String msg = jsonObj.getString("msg");
                String sData = jsonObj.getString("data");
                // The response is parsed three times: the outer object, then its "data" string as
                // ResultBean, then the "Config" string as a list of BasifConfigBean.
                JSONObject jsData = JSON.parseObject(sData, ResultBean.class);
                String basicSetVal = jsData.getString("Config");
                List<BasifConfigBean> arrData= JSON.parseArray(basicSetVal, BasifConfigBean.class);
                BasifConfigBean configBean=null;
                // The first entry whose name equals "UserAgreement" exactly is kept and the loop
                // stops there. Any later entry with the same name is never looked at.
                for(BasifConfigBean _data:arrData) {
                    if (_data.getName().equals("UserAgreement")) {
                        configBean = _data;
                        break;
                    }
                }
                String content=configBean.getValue();
                // Sets up the RichText cache directory, then renders the value into tv_content,
                // bound to this activity.
                RichText.initCacheDir(ProtocolActivity.this);
                RichText.from(content).bind(ProtocolActivity.this).into(tv_content);
                }

        }
    }

}
