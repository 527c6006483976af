/*
 * Shows the signed-in user's video viewing history as a paged list fetched from the viewsLog
 * endpoint. onCreate reads id and token from the stored user JSON and loads page 1.
 * Pull-to-refresh resets page to 1 and drops the adapter, while load-more increments page. Each
 * reply goes through MyStringCallback. It either switches to the empty view or hands the rows to
 * showData, which creates the adapter once and appends later pages to it.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.user.adapter.VideoAdapter;
import com.tallalia.dulaimi.user.bean.VideoBean;
import com.tallalia.dulaimi.widget.MyDivider;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class VideoActivity extends Activity implements View.OnClickListener {
    private TextView top_bar_text;
    private ImageView image_back;
    private String token;
    private String id;
    private LoginActivity loginActivity;
    private RecyclerView recyclerView;
    /**
     * Current page, starting at 1. Load-more increments it before the request, and a failed
     * request rolls it back by one.
     */
    private int page=1;
    private int limit = 10;
    private LinearLayout ll_empty_list,ll_list_box;
    private RefreshLayout srl_deal_flow;
    private VideoAdapter videoAdapter;
    private List<VideoBean> videoList;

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
        setContentView(R.layout.user_video_list);
        top_bar_text=findViewById(R.id.top_bar_text);
        image_back=findViewById(R.id.ib_good_info_back);
        recyclerView=findViewById(R.id.recycleView);
        ll_empty_list=findViewById(R.id.ll_empty_list);
        srl_deal_flow=findViewById(R.id.srl_deal_flow);
        ll_list_box=findViewById(R.id.ll_list_box);

        top_bar_text.setText("观看视频记录");


        image_back.setOnClickListener(this);

        //获取本地用户数据
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        // Without stored user data no request is made and token and id stay null, but refresh()
        // below still installs the listeners.
        if (!TextUtils.isEmpty(userData)) {
            JSONObject jsonObject = JSON.parseObject(userData);
            token = jsonObject.getString("token");
            id = jsonObject.getString("id");
            getData();
        }

        refresh();





    }

    public void refresh(){

        srl_deal_flow.setRefreshHeader(new ClassicsHeader(this));
        srl_deal_flow.setRefreshFooter(new ClassicsFooter(this));

        //下拉刷新
        srl_deal_flow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.e("TAG", "下拉刷新:" );
                // Nulling the adapter makes showData build a fresh adapter for page 1 instead of
                // appending to the old rows.
                page=1;
                videoAdapter=null;
                getData();
                // The refresh indicator closes after a fixed 2000 ms delay, not when the response
                // arrives; load-more below works the same way.
                srl_deal_flow.finishRefresh(2000);
            }
        });
        //上拉加载
        srl_deal_flow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Log.e("TAG", "上拉加载更多:" );
                // The page moves forward before the request, for example from 1 to 2, so the URL
                // asks for the next ten rows.
                page++;
                getData();
                srl_deal_flow.finishLoadMore(2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v==image_back){
            finish();
        }
    }


    public void getData(){
        // With page 2 and limit 10 the query becomes "?id=<id>&token=<token>&page=2&limit=10".
        String urls = "?id=" + id + "&token=" +token
                + "&page=" + page + "&limit=" + limit;

        Log.e("TAG", "请求记录:" + "http://www.app-server.example:20002/api/user/viewsLog");

        OkHttpUtils
                .get()
                .url("http://www.app-server.example:20002/api/user/viewsLog" + urls)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }
    //渲染数据
    private void showData(List<VideoBean> data) {
        // A null or empty page means there is nothing more to show, so only a toast appears and
        // the existing rows stay.
        if (data==null||data.size()<=0) {
            Toast.makeText(this, "到底了", Toast.LENGTH_SHORT).show();
        }else {
            // The first non-empty page after start or refresh sets up the layout manager, divider
            // and adapter; later pages are appended with addData.
            if (videoAdapter == null) {
                videoAdapter = new VideoAdapter(this, data);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.addItemDecoration(new MyDivider());
                recyclerView.setAdapter(videoAdapter);
            } else {
                videoAdapter.addData(data);
                Log.d("----", "更改默认");
            }
        }

    }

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
            Toast.makeText(VideoActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
            // Undoes the load-more increment so the next pull asks for the same page again; page 1
            // is never lowered.
            if (page > 1) page--;
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                // Code 207 clears the stored user data and opens LoginActivity without touching
                // the list.
                if (code.equals("207")) {
                    Toast.makeText(VideoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    //退出登录
                    loginActivity.setUserData("");
                    Intent intent = new Intent(VideoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                if (code.equals("200")) {
                    // The data field is parsed again from its string form so that its list array
                    // can be read as VideoBean objects.
                    JSONObject data = JSONObject.parseObject(jsonObject.getString("data"));
                    List<VideoBean> videoBeans = JSON.parseArray(data.getString("list"), VideoBean.class);
                    // videoList keeps only the latest page, not the accumulated rows.
                    videoList=videoBeans;
                    Log.e("TAG", "列表的数据" + videoBeans);
                    //渲染数据
                    if (videoBeans.size() == 0 && page == 1) {
                        ll_list_box.setVisibility(View.GONE);
                        ll_empty_list.setVisibility(View.VISIBLE);
                    } else {
                        ll_list_box.setVisibility(View.VISIBLE);
                        ll_empty_list.setVisibility(View.GONE);
                        showData(videoBeans);
                    }
                } else {
                    Toast.makeText(VideoActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
