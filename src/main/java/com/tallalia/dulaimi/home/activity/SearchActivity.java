/*
 * Searches goods by name on the server and shows the results page by page in a grid. The search
 * button, pull-to-refresh and load-more all change the shared page counter and then call getData,
 * which sends one GET request. MyStringCallback parses the reply and passes the goods list to
 * showData. showData replaces the grid's adapter for page 1 and appends to it for later pages,
 * switching between the list box and the empty view. The views must be looked up in onCreate
 * before refresh wires the listeners and before the first getData runs.
 */
package com.tallalia.dulaimi.home.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.adapter.GoodsAdapter;
import com.tallalia.dulaimi.home.adapter.HotGridViewAdapter;
import com.tallalia.dulaimi.home.bean.ResultBean;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.user.activity.OrderListActivity;
import com.tallalia.dulaimi.user.adapter.LoadMoreAdapter;
import com.tallalia.dulaimi.user.adapter.RoleAdapter;
import com.tallalia.dulaimi.user.bean.OrderMsg;
import com.tallalia.dulaimi.user.bean.RoleItemBean;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class SearchActivity extends Activity implements View.OnClickListener {
    private List<OrderMsg> addressList;
    private List<RoleItemBean> roleList;
    private LoadMoreAdapter loadMoreAdapter;
    private RoleAdapter roleAdapter;
    private AlertDialog alert = null;
    private LinearLayout ll_empty_list;
    private RefreshLayout srl_deal_flow;
    private TextView top_bar_text;
    private static OrderListActivity OrderListActivity;
    private LoginActivity loginActivity;
    private LinearLayout  ll_list_box;
    private GridView gridView;
    private ImageView image_back;
    private GoodsAdapter goodsAdapter;
    private EditText etSearchText;
    private String goods_id;
    private HotGridViewAdapter hotGridViewAdapter;
    private TextView tvSearchBtn;
    /**
     * Current 1-based page sent to the server; search and pull-to-refresh reset it to 1, load-more
     * increments it, and a failed request steps it back so the same page is asked for again.
     */
    private int page = 1;
    /**
     * Number of goods requested per page.
     */
    private int limit = 8;
    private int type = 1;
    private String from_activity;
    private Boolean tabChange = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显示黑色状态栏
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(Color.BLACK);
        }

// 状态栏显示深色字体
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

           setContentView(R.layout.actvity_home_search);
        ll_empty_list = findViewById(R.id.ll_empty_list);
        srl_deal_flow =  findViewById(R.id. srl_deal_flow);
        ll_list_box = findViewById(R.id.ll_list_box);
        gridView = findViewById(R.id.gv_hot);
        tvSearchBtn = findViewById(R.id.tv_search_btn);
        etSearchText = findViewById(R.id.et_search_home);
        tvSearchBtn.setOnClickListener(this);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        // Loads page 1 at once, with an empty search term since the box has no text yet.
        getData();
        refresh();

    }
    @Override
    public void onClick(View v) {
        if (v == image_back){
            finish();
          }else if (v == tvSearchBtn){
              // Only the button checks for input; the refresh and load-more paths below send
              // whatever the box holds, even an empty term.
              if (validateSubmit()) {
                  // A new search starts from the first page, so showData replaces the grid rather
                  // than appending to it.
                  page = 1;
                  getData();
              }

        }
    }
    public void refresh() {
        //SmartRefreshLayout 框架提供
        //设置 头部和尾部的文本
        srl_deal_flow.setRefreshHeader(new ClassicsHeader(this));
        srl_deal_flow.setRefreshFooter(new ClassicsFooter(this));
        //设置 头部和底部 的刷新事件监听
        srl_deal_flow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.e("TAG", "下拉刷新:");
                page = 1;
                getData();
                // Closes the header after a fixed 2000 ms delay, not when the response arrives.
                srl_deal_flow.finishRefresh(2000);
            }
        });

        srl_deal_flow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Log.e("TAG", "上拉加载更多:");
                // Advances to the next page; onError undoes this if the request fails.
                page++;
                getData();
                srl_deal_flow.finishLoadMore(2000);
            }
        });
    }
    private Boolean validateSubmit() {
        if (etSearchText.getText().length() == 0) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    public void getData() {
        // The search text is percent-encoded, e.g. page 2 with the text tea cup gives
        // ?page=2&limit=8&search=tea%20cup.
        String params ="?page="+page+"&limit="+limit+"&search="+Uri.encode(etSearchText.getText().toString());
        Log.e("TAG", "商品列表："+ "http://www.mall.example:20002/api/goods/ListData" + params);
        OkHttpUtils.get().url("http://www.mall.example:20002/api/goods/ListData" + params).id(101).build().execute(new MyStringCallback());
    }
    /**
     * Receives the result of getData; the id argument is the 101 set on the request.
     */
    public  class MyStringCallback extends com.zhy.http.okhttp.callback.StringCallback {

        @Override
        public void onBefore(Request request, int id) {

        }
        @Override
        public void onAfter(int id) {
        }
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG", "联网失败" + e.getMessage());
            Toast.makeText(SearchActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
            // Rolls back the increment of a failed load-more; page 1 stays at 1.
            if (page > 1) page--;
        }
        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            // An empty body is ignored without any message.
            if (!TextUtils.isEmpty(response)) {

                //获取json数据
                JSONObject json = JSON.parseObject(response);
                String code = json.getString("code");
                String msg  = json.getString("msg");

                // Code 207 shows the server message and opens the login screen, 200 carries
                // data.goodsList, and any other code only shows msg.
                if(code.equals("207")){
                    //清空登录数据
                    Toast.makeText(SearchActivity.this, msg,Toast.LENGTH_SHORT ).show();
                    loginActivity.setUserData("");
                    Intent intent_url = new Intent(SearchActivity.this, LoginActivity.class);
                    startActivity(intent_url);
                }else if (code.equals("200")) {
                    // The data field is read as a string and parsed again, then its goodsList
                    // array is mapped to HotInfoBean items.
                    JSONObject data  = JSON.parseObject(json.getString("data"));
                    List<ResultBean.HotInfoBean> goodsList = JSON.parseArray(data.getString("goodsList"),ResultBean.HotInfoBean.class);
                    Log.e("TAG","列表的数据"+goodsList);
                    showData(goodsList);
                } else {
                    Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * A non-empty list shows the grid; an empty first page shows the empty view, while an empty
     * later page only tells the user the end was reached and leaves the grid as it is.
     */
    private void showData(List<ResultBean.HotInfoBean> list) {
        if (list != null && list.size()>0){
            ll_list_box.setVisibility(View.VISIBLE);
            ll_empty_list.setVisibility(View.GONE);
            // Page 1 gets a fresh adapter so earlier results are dropped; later pages go through
            // addData, which appends to the list that adapter already holds.
            if (page == 1){
                hotGridViewAdapter = new HotGridViewAdapter(this, list);
                gridView.setAdapter(hotGridViewAdapter);
            }else {
                hotGridViewAdapter.addData(list);
            }
        } else {
            if (page == 1){
                ll_list_box.setVisibility(View.GONE);
                ll_empty_list.setVisibility(View.VISIBLE);
            }else {
                Toast.makeText(SearchActivity.this, "到底了", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
