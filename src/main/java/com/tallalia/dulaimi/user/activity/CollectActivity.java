/*
 * Shows a paged list of CollectBean records fetched from the server for the user whose login data
 * LoginActivity holds. onCreate binds the views, requests page 1, then wires pull-to-refresh and
 * load-more, and each gesture sets `page` before calling getData. The request is asynchronous:
 * MyStringCallback parses the reply and hands the list to showData, which rebuilds or extends the
 * adapter. `page` is shared by all three steps, so it must already hold the requested page when
 * the reply arrives, and onError rolls back a load-more increment.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.tallalia.dulaimi.user.adapter.CollectAdapter;
import com.tallalia.dulaimi.user.adapter.LoadMoreAdapter;
import com.tallalia.dulaimi.user.adapter.RoleAdapter;
import com.tallalia.dulaimi.user.bean.CollectBean;
import com.tallalia.dulaimi.user.bean.OrderMsg;
import com.tallalia.dulaimi.user.bean.RoleItemBean;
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

/**
 * 我的收藏
 */
public class CollectActivity extends Activity implements View.OnClickListener {

    private AlertDialog alert = null;
    private String from_activity;
    private ImageView image_back;
    private TextView top_bar_text;

    private LinearLayout ll_empty_list,ll_list_box;
    private RoleAdapter roleAdapter;
    private CollectAdapter collectAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout srl_deal_flow;
    /**
     * 1-based page number sent with every request; showData also reads it to choose between
     * rebuilding the list (1) and appending (above 1).
     */
    private int page = 1;
    /**
     * Page size sent as the limit parameter.
     */
    private int limit = 10;
    private int type = 1;

    private List<OrderMsg> addressList;
    private List<RoleItemBean> roleList;
    private static OrderListActivity OrderListActivity;
    private LoginActivity loginActivity;

    private String goods_id;

    private Boolean tabChange = false;



    /**
     * Applies the status-bar styling before setContentView, binds the views, and starts the first
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置application状态栏颜色，字体黑色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 light status-bar icons are unavailable, so the bar is painted black;
            // from API 23 the icons are switched to dark instead.
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            //设置app内部状态栏字体颜色为黑色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.user_collect_list);

        top_bar_text = (TextView)findViewById(R.id.top_bar_text);

        image_back = (ImageView)findViewById(R.id.ib_good_info_back);

        ll_empty_list = (LinearLayout)findViewById(R.id.ll_empty_list);

        srl_deal_flow = (RefreshLayout)findViewById(R.id.srl_deal_flow);
        ll_list_box = (LinearLayout)findViewById(R.id.ll_list_box);
        recyclerView = (RecyclerView)findViewById(R.id.recycleView);

        top_bar_text.setText("我的收藏");

        image_back.setOnClickListener(this);

        // The first page is requested directly, before the refresh listeners exist, so the initial
        // load shows no refresh animation.
        getData();

        refresh();

    }
    /*
   刷新和加载
    */
    public void refresh(){
        // Attaches the header and footer, then two listeners that both end in getData and differ
        // only in how they change `page`.
        srl_deal_flow.setRefreshHeader(new ClassicsHeader(this));
        srl_deal_flow.setRefreshFooter(new ClassicsFooter(this));
        srl_deal_flow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.e("TAG","下拉刷新:");
                // Resetting to 1 makes showData replace the adapter rather than append, so
                // refreshed rows are not added a second time.
                page = 1;
                getData();
                // The header is closed after a fixed 2000 ms, not when the reply arrives.
                srl_deal_flow.finishRefresh(2000);

            }
        });
        srl_deal_flow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Log.e("TAG","上拉加载更多:");
                // Incremented before the request, e.g. 2 becomes 3; if the request fails, onError
                // sets it back to 2 so the next pull asks for page 3 again.
                page++;
                getData();
                srl_deal_flow.finishLoadMore(2000);
            }
        });
    }

    /**
     * 返回事件
     */
    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener.
        if(v == image_back){
            finish();
        }
    }

    /**
     * Reads the token and user id from the stored login JSON and issues an asynchronous GET for
     * the current page. If nothing is stored, both stay empty strings and are still sent.
     */
    public void getData(){
        loginActivity = LoginActivity.getInstance();
        String jsonData = loginActivity.getUserData();

        String token =  "";
        String user_id = "";

        JSONObject jsonObject = null;
        if(!TextUtils.isEmpty(jsonData)){
            jsonObject = JSON.parseObject(jsonData);
            token = jsonObject.getString("token");
            user_id = jsonObject.getString("id");
        }

        // Values are concatenated into the query as they are, without URL encoding.
        String param = "?id="+user_id+"&token="+token+"&page="+page+"&limit="+limit;
        // The logged URL leaves out the token.
        Log.e("TAG","请求收藏列表:http://api.shop.example:20002/api/user/userCollectlist?id="+user_id+"&page="+page+"&limit="+limit);
        OkHttpUtils.get()
                .url("http://api.shop.example:20002/api/user/userCollectlist"+param)
                .id(100)
                .build()
                .execute(new MyStringCallback());

    }
    /**
     * Handles the reply to getData on the main thread. It branches on the response's "code" field.
     */
    public class MyStringCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG","联网失败"+e.getMessage());
            Toast.makeText(CollectActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
            // Only load-more pages are rolled back, so page never falls below 1.
            if (page > 1) page--;
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG","请求成功:"+response);

            // An empty body leaves the current list and page untouched.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            JSONObject mObject = JSON.parseObject(response);
            String code = mObject.getString("code");
            String msg = mObject.getString("msg");

            // Code "207" clears the stored user data and opens LoginActivity; this activity is not
            // finished.
            if (code.equals("207")){
                Toast.makeText(CollectActivity.this,msg,Toast.LENGTH_SHORT).show();
                //清空本地用户信息
                loginActivity.setUserData("");
                //退出到登陆界面
                Intent intent = new Intent(CollectActivity.this, LoginActivity.class);
                startActivity(intent);
            }else  if (code.equals("200")) {

                // The "data" field is read as a string and parsed again, and its "list" array
                // becomes the CollectBean list.
                String dataObj = mObject.getString("data");
                JSONObject userObj = JSON.parseObject(dataObj);

                String roleDataStr = userObj.getString("list");
                List<CollectBean> dataBeans = JSON.parseArray(roleDataStr,CollectBean.class);

                Log.e("TAG","列表的数据"+dataBeans);

                showData(dataBeans);


            }else{
                // Any other code shows the server's msg.
                Toast.makeText(CollectActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onBefore(Request request, int id) {
        }

    }

    /**
     * Picks one of three outcomes from the list and `page`. For example, page 1 with 10 items
     * builds a new adapter; page 2 with 10 items appends via addData; page 1 with no items shows
     * the empty view; page 3 with no items only shows a toast, leaves the list as it was, and
     * keeps page at 3.
     */
    private void showData(List<CollectBean> dataBeanList){

        if(dataBeanList != null && dataBeanList.size() > 0){
            ll_list_box.setVisibility(View.VISIBLE);
            ll_empty_list.setVisibility(View.GONE);
            // 第一页时重新建立列表，避免下拉刷新重复追加
            if(collectAdapter == null || page == 1){
                collectAdapter = new CollectAdapter(this,dataBeanList);
                Log.e("TAG","showData"+recyclerView);
                // The layout manager is set again on every rebuild, together with the new adapter.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(collectAdapter);
            }else{
                collectAdapter.addData(dataBeanList);
                Log.d("----","添加页数");
            }

        }else if(page == 1){
            ll_list_box.setVisibility(View.GONE);
            ll_empty_list.setVisibility(View.VISIBLE);
        }else{
            Toast.makeText(this,"到底了",Toast.LENGTH_SHORT).show();
        }

    }


}
