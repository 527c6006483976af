/*
 * Shows the signed-in user's orders in a paged, pull-to-refresh list split into status tabs, and
 * lets the user pay, cancel or confirm receipt of an order. onCreate reads an optional "type"
 * extra, builds the tabs and starts the first page request. Tab switches, pull-down and pull-up
 * all reset or advance the shared page counter and then call getData or getRoleData. Each request
 * goes through OkHttpUtils with a numeric id (100 to 104), and the single MyStringCallback uses
 * that id to either fill the list or, after a pay, cancel or sign action, reload from page 1.
 * Nulling an adapter before a request makes the next list response build a fresh list; otherwise
 * new rows are appended.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.user.adapter.LoadMoreAdapter;
import com.tallalia.dulaimi.user.adapter.OrderAdapter;
import com.tallalia.dulaimi.user.adapter.RoleAdapter;
import com.tallalia.dulaimi.user.bean.OrderMsg;
import com.tallalia.dulaimi.user.bean.RoleItemBean;
import com.tallalia.dulaimi.utils.Constants;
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

/**
 * 订单列表
 */
public class OrderListActivity extends Activity implements View.OnClickListener {

    private TextView top_bar_text;
    private ImageView image_back;
    /**
     * Holds the most recent confirmation dialog built in addOrderAdapterListener; it is reassigned
     * on every button click.
     */
    private AlertDialog alert = null;
    //商品id
    private String       goods_id;
    private String       from_activity;
    private RecyclerView recyclerView;
    //登录页面
    private LoginActivity    loginActivity;
    /**
     * Receives only the page parsed by the latest list response, replacing the previous value, so
     * earlier pages are not kept in this field.
     */
    private List<OrderMsg>   orderList;
    private List<RoleItemBean>   roleList;
    /**
     * A null adapter signals that the next list response starts a new list: showData creates and
     * attaches a new adapter when this is null, and otherwise appends to it.
     */
    private OrderAdapter     orderAdapter;
    private RoleAdapter       roleAdapter;
    //空界面控制显示用
    private LinearLayout ll_empty_list;
    private MyDivider    myDivider;

    private RefreshLayout srl_deal_flow;

    private LinearLayout  ll_list_box;
    private LoadMoreAdapter loadMoreAdapter;

    /**
     * One-based page number. It is reset to 1 on pull-down, on a tab change and after a successful
     * action. It is incremented on load-more and decremented in onError for list requests, so a
     * failed load-more can be retried at the same page.
     */
    private int page = 1; // 第几页数据
    private int limit = 10; // 每页多少条数据
    /**
     * Current status tag, sent as the type query parameter. The default 1 preselects the second
     * tab; the value ROLEORDER routes requests to getRoleData instead of getData.
     */
    private int type = 1; // 请求类型,切换选择卡时

    //Tab切换
    private TabLayout show_order_tab;
    private TabLayout.Tab showAllTab,showWaitPayTab,showSuccessTab,showFailTab,showRolePayTab;

    //是否切换了Tab
    private Boolean tabChange = false;
    private static OrderListActivity instance;

    /**
     * These tags double as tab positions: initTabLayout adds the tabs in tag order 0 to 3, so
     * getTabAt(type) selects the tab whose tag equals type.
     */
    private static final int SHOWWAIT = 0;//待支付
    private static final int SHOWSUCC = 1;//待发货
    private static final int SENDED = 2;//待收货
    private static final int FINISH = 3;//已完成
    private static final int ROLEORDER = 4;//角色订单

    /**
     * Creates an instance with the constructor on the first call and returns that same object on
     * later calls; this is the only place the static field is assigned.
     */
    public static OrderListActivity getInstance() {
        if (instance == null){
            instance = new OrderListActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 23 the status bar is painted black; from API 23 on, the light-status-bar flag
        // is set instead, so the status bar icons are drawn dark.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            getWindow().setStatusBarColor(Color.BLACK);
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.order_list);
        top_bar_text = findViewById(R.id.top_bar_text);
        image_back = findViewById(R.id.ib_good_info_back);
        recyclerView = findViewById(R.id.recycleView);
        ll_empty_list = findViewById(R.id.ll_empty_list);
        srl_deal_flow = findViewById(R.id.srl_deal_flow);
        ll_list_box = findViewById(R.id.ll_list_box);
        top_bar_text.setText("我的订单");
        image_back.setOnClickListener(this);
        //Tab切换
        show_order_tab = findViewById(R.id.show_order_tab);
        Intent intent = getIntent();
        //不同页面跳转过来带的参数不同，解析参数做不同处理
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))){
            type = Integer.valueOf(intent.getStringExtra("type"));
            initTabLayout(type);
        }else {
            initTabLayout(type);
        }
        myDivider = new MyDivider();

        // refresh only installs the refresh and load-more listeners; the first data request was
        // already sent by initTabLayout.
        refresh();
    }

    /**
     * 刷新的监听
     */
    public void refresh(){
        //定义此界面的刷新头
        srl_deal_flow.setRefreshHeader(new ClassicsHeader(this));
        //定义此界面的刷新尾
        srl_deal_flow.setRefreshFooter(new ClassicsFooter(this));
        srl_deal_flow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.e("TAG", "下拉刷新:");
                // Resetting page and nulling both adapters makes the response rebuild the list
                // instead of appending to it. The divider is removed because showData adds it
                // again when it creates the new adapter, which avoids stacking two dividers.
                page = 1;//初始化刷新数据
                recyclerView.removeItemDecoration(myDivider);
                orderAdapter = null;
                roleAdapter = null;
                if (type == ROLEORDER){
                    getRoleData();
                }else {
                    getData(type);
                }

                // Ends the refresh animation after a 2000 ms delay whether or not the response has
                // arrived.
                srl_deal_flow.finishRefresh(2000);
            }
        });
        //上拉加载更多
        srl_deal_flow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request. For example, page 2 becomes 3 and the
                // third page is requested; if that request fails, onError sets page back to 2.
                page++;
                Log.e("TAG", "上拉加载更多:");
                if (type == ROLEORDER){
                    getRoleData();
                }else {
                    getData(type);
                }

                // As with finishRefresh, the footer animation stops after 2000 ms independent of
                // the request outcome.
                srl_deal_flow.finishLoadMore(2000);
            }
        });

    }

    /**
     * Adds four tabs whose tags equal their positions, selects the tab at position type, loads
     * that tab's data, and only then installs the selection listener. Because the listener is
     * installed last, neither the automatic selection of the first added tab nor the explicit
     * select triggers a second request.
     */
    private void initTabLayout(int type){
        showAllTab = show_order_tab.newTab().setText("待支付").setTag(SHOWWAIT);
        showSuccessTab = show_order_tab.newTab().setText("待发货").setTag(SHOWSUCC);
        showWaitPayTab = show_order_tab.newTab().setText("待收货").setTag(SENDED);
        showFailTab = show_order_tab.newTab().setText("已完成").setTag(FINISH);
        //给TabLayout添加TAB
        show_order_tab.addTab(showAllTab);
        show_order_tab.addTab(showSuccessTab);
        show_order_tab.addTab(showWaitPayTab);
        show_order_tab.addTab(showFailTab);
        //默认选中某一项，不同界面跳转过来选中不同的item
        show_order_tab.getTabAt(type).select();
        //加载选中项的数据
        if (type == ROLEORDER){
            getRoleData();
        }else {
            getData(type);
        }

        //Tab的监听
        show_order_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Reads the tab's tag back as an int and compares it with the current type.
                // Selecting the tab that is already current leaves the list and page untouched.
                int type = (int) tab.getTag();
                Log.e("TAG", "切换:"+tab.getTag()+(type == ROLEORDER));
                //Tab不变化时页面不刷新
                if (type != OrderListActivity.this.type){
                    OrderListActivity.this.type = type;
                    tabChange = true;
                    // Same reset as pull-down: remove the divider, return to page 1 and null the
                    // relevant adapter so the new tab's response replaces the old rows.
                    recyclerView.removeItemDecoration(myDivider);
                    page = 1;
                    if (type == ROLEORDER){
                        roleAdapter = null;
                        getRoleData();
                    }else {
                        orderAdapter = null;
                        getData(type);
                    }
                }else {
                    tabChange = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button starts MainActivity with fragment_flag 3; this activity is not finished
        // here.
        if (v == image_back){
            Intent intent = new Intent();
            intent.setClass(OrderListActivity.this, MainActivity.class);
            intent.putExtra("fragment_flag", 3);
            startActivity(intent);        }
    }

    //我的接单，角色
    public void getRoleData(){
        String data = "";
        String token = "";
        String id = "";
        // The stored user data is a JSON string carrying token and id. When it is empty, both
        // values stay empty strings and are still placed in the query.
        loginActivity = LoginActivity.getInstance();
        data = loginActivity.getUserData();

        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObj = JSON.parseObject(data);
            token = jsonObj.getString("token");
            id = jsonObj.getString("id");
        }
        String parameStr="?id="+id+"&token="+token+"&page="+page+"&limit="+limit+"&type=5";
        String baseUrl = Constants.ROLE_ORDER_LIST_URL;
        String url = baseUrl + parameStr;
        Log.e("TAG", "角色订单:"+ baseUrl);
        //使用OkHttp请求
        OkHttpUtils.get().
                url(url).
                id(104).
                build().
                execute(new MyStringCallback());
    }

    /**
     * 获取数据
     */
    public void getData(int type){
        String data = "";
        String token = "";
        String id = "";
        loginActivity = LoginActivity.getInstance();
        data = loginActivity.getUserData();

        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObj = JSON.parseObject(data);
            token = jsonObj.getString("token");
            id = jsonObj.getString("id");
        }
        String parameStr="?id="+id+"&token="+token+"&page="+page+"&limit="+limit+"&type="+type;
        String baseUrl = Constants.ORDER_LIST_URL;
        String url = baseUrl + parameStr;
        Log.e("TAG", "请求订单列表:"+ baseUrl);
        //使用OkHttp请求
        OkHttpUtils.get().
                url(url).
                id(100).
                build().
                execute(new MyStringCallback());
    }

    //支付
    public void payOrder(OrderMsg orderMsg){
        String data = "";
        String token = "";
        String id = "";
        loginActivity = LoginActivity.getInstance();
        data = loginActivity.getUserData();
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObj = JSON.parseObject(data);
            token = jsonObj.getString("token");
            id = jsonObj.getString("id");
        }
        String parameStr="?id="+id+"&token="+token+"&user_address_id="+orderMsg.getUser_address_id()+"&order_sn="+orderMsg.getOrder_sn();
        String baseUrl = Constants.PAY_ORDER_URL;
        String url = baseUrl + parameStr;
        Log.e("TAG", "支付订单:"+ baseUrl);
        //使用OkHttp请求
        OkHttpUtils.get().
                url(url).
                id(101).
                build().
                execute(new MyStringCallback());
    }


    /**
     * 取消订单
     * @param orderId
     */
    public void cancleOrder(String orderId){
        String data = "";
        String token = "";
        String id = "";
        loginActivity = LoginActivity.getInstance();
        data = loginActivity.getUserData();
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObj = JSON.parseObject(data);
            token = jsonObj.getString("token");
            id = jsonObj.getString("id");
        }
        String parameStr="?id="+id+"&token="+token+"&order_sn="+orderId;
        String baseUrl = Constants.ORDER_CLOSE_URL;
        String url = baseUrl + parameStr;
        Log.e("TAG", "取消订单:"+ baseUrl);
        //使用OkHttp请求
        OkHttpUtils.get().
                url(url).
                id(102).
                build().
                execute(new MyStringCallback());
    }

    /**
     * 确认收货
     * @param orderId
     */
    public void signOrder(String orderId){
        String data = "";
        String token = "";
        String id = "";
        loginActivity = LoginActivity.getInstance();
        data = loginActivity.getUserData();
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObj = JSON.parseObject(data);
            token = jsonObj.getString("token");
            id = jsonObj.getString("id");
        }
        String parameStr="?id="+id+"&token="+token+"&order_id="+orderId;
        String baseUrl = Constants.ORDER_SIGN_URL;
        String url = baseUrl + parameStr;
        Log.e("TAG", "确认收货:"+ baseUrl);
        //使用OkHttp请求
        OkHttpUtils.get().
                url(url).
                id(103).
                build().
                execute(new MyStringCallback());
    }


    /***请求后台用的回调***/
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
            Toast.makeText(OrderListActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
            // Only list requests (ids 100 and 104) undo the load-more increment, and the page > 1
            // check keeps page at 1 or above. For example, a failed load at page 3 returns the
            // counter to 2, so the next pull asks for page 3 again.
            if ((id == 100 || id == 104) && page > 1) page--;
        }


        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            // An empty body is ignored. Otherwise the body is parsed, and the code field decides
            // the branch: "207" goes to login, "200" is handled by request id, and any other code
            // just shows msg.
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObj = JSON.parseObject(response);
                String code = jsonObj.getString("code");
                String msg = jsonObj.getString("msg");
                //请求成功时负责解析数据，失败时只提示错误信息
                if (code.equals("207")) {
                    Toast.makeText(OrderListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // loginActivity was assigned by the request method before the response
                    // arrived, so it is set here. Clearing the stored user data makes later
                    // requests send empty credentials until the user logs in again.
                    loginActivity.setUserData("");
                    Intent intent = new Intent(OrderListActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (code.equals("200")) {
                    //支付成功,刷新界面
                    if (id == 101){
                        Toast.makeText(OrderListActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        page = 1;
                        orderAdapter = null;
                        roleAdapter = null;
                        getData(SHOWWAIT);
                    }else if (id == 102){
                        Toast.makeText(OrderListActivity.this,"取消成功",Toast.LENGTH_SHORT).show();
                        page = 1;
                        orderAdapter = null;
                        roleAdapter = null;
                        getData(SHOWWAIT);
                    }else if (id == 103){
                        Toast.makeText(OrderListActivity.this,"收货成功",Toast.LENGTH_SHORT).show();
                        page = 1;
                        orderAdapter = null;
                        roleAdapter = null;
                        getData(SENDED);
                    }else {
                        // List responses are expected to carry a data object with a list field
                        // that holds a JSON array.
                        JSONObject msgData = JSON.parseObject(jsonObj.getString("data"));
                        String list = msgData.getString("list");
                        if (id == 100){
                            //解析列表数据
                            List<OrderMsg> orderList = JSON.parseArray(list, OrderMsg.class);
                            //保存得到的列表数据
                            OrderListActivity.this.orderList = orderList;
                            Log.e("TAG", "列表的数据" + orderList);
                            //为了优化用户体验，在网络加载不到时有空页面
                            if (orderList.size() == 0 && page == 1) {//没有数据且刷新的size是0时
                                ll_list_box.setVisibility(View.GONE);
                                ll_empty_list.setVisibility(View.VISIBLE);
                            } else {
                                ll_list_box.setVisibility(View.VISIBLE);
                                ll_empty_list.setVisibility(View.GONE);
                                //显示数据
                                showData(orderList);
                            }
                        }else if (id == 104) {
                            //解析角色列表数据
                            List<RoleItemBean> roleItems = JSON.parseArray(list, RoleItemBean.class);
                            //保存得到的列表数据
                            OrderListActivity.this.roleList = roleItems;
                            Log.e("TAG", "角色列表的数据" + roleItems);
                            // Same empty-state rule as the order branch, applied to role rows
                            // parsed from the same data.list field.
                            if (roleItems.size() == 0 && page == 1) {//没有数据且刷新的size是0时
                                ll_list_box.setVisibility(View.GONE);
                                ll_empty_list.setVisibility(View.VISIBLE);
                            } else {
                                ll_list_box.setVisibility(View.VISIBLE);
                                ll_empty_list.setVisibility(View.GONE);
                                //显示数据
                                showRoleData(roleItems);
                            }
                        }


                    }

                } else {
                    //只提示错误信息
                    Toast.makeText(OrderListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * 把数据展示出来，添加Adapter
     *
     * @param data
     */
    private void showData(List<OrderMsg> data) {
        // When the adapter is null, showData sets the layout manager, adds the divider once,
        // attaches the adapter and installs the click listener. Otherwise the page is appended
        // with addData. An empty or null page only shows the end-of-list toast.
        if (data != null && data.size() > 0) {
            if (orderAdapter == null) {
                orderAdapter = new OrderAdapter(this, data);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.addItemDecoration(myDivider);
                recyclerView.setAdapter(orderAdapter);
                roleAdapter = null;
                tabChange = false;
                Log.e("TAG", "AddressList:" + orderAdapter);

                //监听Adapter的每一项的点击
                addOrderAdapterListener();

            } else {
                orderAdapter.addData(data);
                Log.d("----","更改默认");

            }

        }else {
            Toast.makeText(this,"到底了", Toast.LENGTH_SHORT).show();

        }

    }

    private void showRoleData(List<RoleItemBean> data) {

    }
    /**
     * 监听Adapter的点击事件
     */
    private void addOrderAdapterListener() {
        // Dispatches on the id of the clicked view inside a row. Pay, cancel and sign each ask for
        // confirmation first, and their positive button dismisses the dialog before sending the
        // request. Any other view, including R.id.recyclerview, opens OrderDetailActivity with the
        // row's OrderMsg as the "data" extra, which requires OrderMsg to be Serializable or
        // Parcelable.
        orderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void setOnItemClickListener(OrderMsg data, View view) {

                if (view.getId() ==R.id.btn_order_pay){
                    Log.d("----","点击了支付："+view.getId());

                    // The dialog has only a positive button. Declining relies on the default
                    // cancel behaviour of AlertDialog, such as the back key or a touch outside the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderListActivity.this);
                    builder.setTitle("支付订单");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("确定要支付该订单吗");
                    //设置正面按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //支付
                            payOrder(data);
                        }
                    });
                    alert = builder.create();
                    alert.show();
                }else if (view.getId() == R.id.btn_order_cancle){
                    Log.d("----","点击了取消订单："+data);

                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderListActivity.this);
                    builder.setTitle("取消订单");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("确定要取消该订单吗");
                    //设置正面按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //取消
                            cancleOrder(data.getOrder_sn());
                        }
                    });
                    alert = builder.create();
                    alert.show();
                }else if (view.getId() == R.id.btn_order_sign){
                    Log.d("----","点击了确认收货："+data);

                    // The confirm-receipt dialog follows the same pattern, passing the row's id
                    // rather than its serial number to signOrder.
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderListActivity.this);
                    builder.setTitle("确认收货");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("确定收到货了吗");
                    //设置正面按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //确认收货
                            signOrder(data.getId());
                        }
                    });
                    alert = builder.create();
                    alert.show();
                }else if (view.getId() == R.id.recyclerview){
                    //跳转到详情页
                    Log.e("TAG", "点击了详情: 刷新"+data);

                    // The detail screen receives the whole OrderMsg object rather than an id, so
                    // it needs no extra request to show the order.
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("data",data);
                    startActivity(intent);
                }else {
                    Log.e("TAG", "点击了详情: 刷新"+data);

                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("data",data);
                    startActivity(intent);
                }

            }
        });
    }

}
