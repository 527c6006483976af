/*
 * Shows the signed-in user's records in four categories picked by tabs, a page at a time, and lets
 * the user open the withdrawal screen or send a transfer from a popup. Every request adds the
 * stored id and token to its query string and goes to the shared MyStringCallback, which tells
 * responses apart by request id: type+100 for lists, and 200, 201 and 202 for transfer, withdrawal
 * and amounts. The fields page, type, tabChange and recordAdapter decide whether showData appends
 * rows or builds a new adapter. Tab switches and pull-to-refresh reset page to 1 and drop the
 * adapter, while load-more advances page.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.user.adapter.RecordAdapter;
import com.tallalia.dulaimi.user.adapter.RecordTixainAdapter;
import com.tallalia.dulaimi.user.bean.RecordBean;
import com.tallalia.dulaimi.user.bean.RecordTixainBean;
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

public class RecordListActivity extends Activity implements View.OnClickListener {

    private TextView top_bar_text,tv_btn_zhuan, tv_btn_tixian, tv_record_money ;
    private ImageView image_back;
    private RecyclerView recyclerView,tixian_recycleView;
    private LoginActivity loginActivity; //用于读写登录用户数据
    private TabLayout show_order_tab;
    private TabLayout.Tab showAllTab,showSuccessTab,showWaitPayTab,showFailTab,showRolePayTab;
    private LinearLayout ll_empty_list,ll_list_box;
    private String token,id; // 保存的用户数据
    /**
     * Record type 0-3. It is the tab tag, the getData switch key and the filter that accepts list
     * responses only when the id equals type+100.
     */
    private int type ; //当前记录类型
    private RecordAdapter recordAdapter;
    private RecordTixainAdapter tixian_Adapter;
    private List<RecordBean> recordList;
    private MyDivider myDivider;
    private RefreshLayout srl_deal_flow;// 下拉刷新
    private EditText et_song_phone,et_song_number;
    private TextView popup_title;
    private LinearLayout et_song_line;
    private PopupWindow window;
    /**
     * 1-based page number sent with each list request. Load-more raises it first, and onError
     * takes it back for failed list requests.
     */
    private int page = 1 ;
    private int limit = 10 ;

    /**
     * When true, the next non-empty list response builds a fresh adapter instead of appending.
     * showData sets it back to false.
     */
    private Boolean tabChange = false ; //是否要切换tab

    private static final int SHOWWAIT = 0;
    private static final int SHOWSUCC= 1;
    private static final int SENDED = 2;
    private static final int ZHUAN = 3;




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
        setContentView(R.layout.user_record_list);

        top_bar_text = (TextView) findViewById(R.id.top_bar_text);
        image_back = (ImageView)findViewById(R.id.ib_good_info_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView) ;
        ll_empty_list = (LinearLayout)findViewById(R.id.ll_empty_list);
        ll_list_box = (LinearLayout) findViewById(R.id.ll_list_box);
        tv_btn_tixian = (TextView)findViewById(R.id.tv_btn_tixian);
        tv_record_money = (TextView) findViewById(R.id.tv_record_money);
        show_order_tab = (TabLayout)findViewById(R.id.show_order_tab);
        srl_deal_flow = (RefreshLayout) findViewById(R.id.srl_deal_flow);

        top_bar_text.setText("记录");
        image_back.setOnClickListener(this);
        tv_btn_tixian.setOnClickListener(this);
        tv_btn_zhuan = (TextView) findViewById(R.id.tv_btn_zhuan);
        tv_btn_zhuan.setOnClickListener(this);


        loginActivity = LoginActivity.getInstance();
        // 获得登录用户保存的数据
        String data = loginActivity.getUserData();
        // With no stored user data, token and id stay null, and string concatenation then puts the
        // text null into every query string.
        if(!TextUtils.isEmpty(data)){
            JSONObject object = JSON.parseObject(data);
            token = object.getString("token");
            id = object.getString("id");
        }
        Intent intent = getIntent();
        //根据传进来的type来确定访问哪个接口
        if(!TextUtils.isEmpty(intent.getStringExtra("type"))){
            tv_record_money.setText(intent.getStringExtra("money"));
            int tinNum = Integer.valueOf(intent.getStringExtra("type"));
            tabChange = true;
            type = tinNum;
            initTabLayout(type);
        }else {
            initTabLayout(type);
        }

        myDivider = new MyDivider();
        refresh(); // 下拉加载
    }

    //-----------------------------------------------------------------------------------------下拉刷新和加载

    public void refresh(){
        //顶部刷新
        srl_deal_flow.setRefreshHeader(new ClassicsHeader(this));
        //底部加载
        srl_deal_flow.setRefreshFooter(new ClassicsFooter(this));
        srl_deal_flow.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新数据
                Log.e("TAG","下拉刷新:");
                //下拉刷新，相当于tab的切换
                page = 1 ;
                // showData adds myDivider each time it builds an adapter, so it is removed here to
                // keep decorations from stacking. Nulling the adapter makes the next response
                // rebuild the list from page 1.
                recyclerView.removeItemDecoration(myDivider);
                recordAdapter = null;
                getData(type);
                // Ends the header animation after a 2000 ms delay, whether or not the response has
                // arrived.
                srl_deal_flow.finishRefresh(2000);
            }
        });

        srl_deal_flow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                //刷新数据
                Log.e("TAG","上拉加载更多:");
                // Advances before the request. If the list request fails, onError undoes this so
                // the same page is asked for again.
                page++;
                getData(type);
                srl_deal_flow.finishLoadMore(2000);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if(v == image_back){
            //返回
            finish();
        }else if(v == tv_btn_zhuan){
            //转赠
            showPopwindow();
        }else if(v == tv_btn_tixian){
            Log.e("TAG","去提现:");
            Intent intent = new Intent(this,WithdrawActivity.class);
            // Hands the balance text currently shown to the withdrawal screen as the money extra.
            intent.putExtra("money",tv_record_money.getText());
            startActivity(intent);
        }
    }

    /**
     * Adds the four tabs, tagged 0-3 to match the record types, selects the one for type_temp and
     * loads its data. The argument must be 0-3, because getTabAt returns no tab for other indexes.
     */
    private void initTabLayout(int type_temp){
        //先创建4个子项
        showAllTab = show_order_tab.newTab().setText("支付记录").setTag(0);
        showSuccessTab = show_order_tab.newTab().setText("分红记录").setTag(1);
        showWaitPayTab = show_order_tab.newTab().setText("提现记录").setTag(2);
        showRolePayTab = show_order_tab.newTab().setText("视频记录").setTag(3);
        //添加tab
        show_order_tab.addTab(showAllTab);
        show_order_tab.addTab(showSuccessTab);
        show_order_tab.addTab(showWaitPayTab);
        show_order_tab.addTab(showRolePayTab);

        //设置要选中的item,并把调取数据
        TabLayout.Tab tab =  show_order_tab.getTabAt(type_temp);
        // The selection happens before the listener is attached, so it does not fire the listener.
        // That is why getData is called directly on the next line.
        tab.select();
        getData(type_temp);


        //监听事件
        show_order_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = (Integer) tab.getTag();

                // Reselecting the current type changes nothing. Only a real switch clears the list
                // state and loads page 1 of the new type.
                if(index != type){
                    //如果类型跟当前类型不同，说明切换tab了,tab切换都要清空一下
                    type = index;
                    tabChange = true;
                    recyclerView.removeItemDecoration(myDivider);
                    recordAdapter = null;
                    page = 1 ;
                    getData(index);
                }else {
                    //如果切换到一样的就不操作了，而且要设置tabChange为false
                    tabChange = false;
                }
                Log.e("TAG", "切换:"+tab.getTag());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds the query from the shared fields and picks the endpoint by type. For example, id=5,
     * token=abc, page=2 and limit=10 give ?id=5&token=abc&page=2&limit=10. The request id is
     * tabType+100, so type 2 is sent as 102, and a late response from a tab already left fails the
     * type+100 check and is ignored.
     */
    public void getData(int tabType){
        //分类型查询数据
        /*
           type : 0-消费，1-奖金，2-提现，3-视频
       */
        String param = "?id="+id+"&token="+token+"&page="+page+"&limit="+limit;
        String url = "";
        switch (tabType){
            case 0:
                url = Constants.PAYLOG_LIST_URL;
                break;
            case 1:
                url = Constants.ABONUSLOG_LIST_URL;
                break;
            case 2:
                url = Constants.WITHDRAWALLOG_LIST_URL;
                break;
            case 3:
                url = Constants.VIEWSLOG_LIST_URL;
                break;
            default:
        }
        Log.e("TAG","请求记录:"+url);
        OkHttpUtils
                .get()
                .url(url+param)
                .id(tabType+100) //id号是1开头
                .build()
                .execute(new MyStringCallback());
    }


    //转赠积分
     public void userTransfer(){
         // Reads the phone and amount fields that showPopwindow creates, so it can only run after
         // the popup is shown. Both values are URI-encoded, while id and token are appended as
         // they are. Its request id is 200.
         String param = "?id="+id+"&token="+token+"&phone="+Uri.encode(et_song_phone.getText().toString())+"&money="+Uri.encode(et_song_number.getText().toString());
         Log.e("TAG","请求记录:"+Constants.USERTRANSFER_LIST_URL);
         OkHttpUtils
                 .get()
                 .url(Constants.USERTRANSFER_LIST_URL+param)
                 .id(200)
                 .build()
                 .execute(new MyStringCallback());
     }

    //  /api/user/userWithdrawal
    public void userWithdrawal(String inputMoney ){
        // Request id 201 sends the amount URI-encoded. On success the callback dismisses the popup
        // window.
        String param = "?id="+id+"&token="+token+"&money="+Uri.encode(inputMoney);
        Log.e("TAG","请求记录:"+Constants.USERWITHDRAWAL_LIST_URL);
        OkHttpUtils
                .get()
                .url(Constants.USERWITHDRAWAL_LIST_URL+param)
                .id(201)
                .build()
                .execute(new MyStringCallback());
    }


    //  /api/user/UserWithdrawalAmount
    public void getMoneyList(){
        // Request id 202 asks for the withdrawal amounts with only id and token.
        String param = "?id="+id+"&token="+token;
        Log.e("TAG","提现金额:"+Constants.MONEY_LIST_URL);
        OkHttpUtils
                .get()
                .url(Constants.MONEY_LIST_URL+param)
                .id(202)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Appends to the current adapter when one exists and no tab change is pending. Otherwise it
     * sets up a new adapter, layout manager and divider for the current type. An empty or null
     * list only shows a toast saying the end was reached; onResponse handles an empty first page
     * before this.
     */
    private void showData(List<RecordBean> recordList){

        if(recordList != null && recordList.size()>0){
            Log.e("TAG","showData:"+tabChange+"type："+type);

            if(recordAdapter != null && !tabChange){
                //追加数据
                Log.e("TAG","addData:"+recordList);
                recordAdapter.addData(recordList);
            }else {
                //新创建数据
                recordAdapter = new RecordAdapter(this,recordList,type);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.addItemDecoration(myDivider);
                recyclerView.setAdapter(recordAdapter);
                tabChange = false;
            }
        }else {
            Toast.makeText(this,"到底了",Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Each call inflates a new popup and replaces window and the input field references, so later
     * clicks and callbacks act on the latest popup.
     */
    private void showPopwindow(){
        //转赠，弹出窗口的事件
        //1.弹窗口
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_gift, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //2.获取焦点
        window.setFocusable(true);
        //半透明背景
        ColorDrawable dw = new ColorDrawable(0x80000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        et_song_phone = (EditText)view.findViewById(R.id.et_song_phone);
        et_song_number = (EditText)view.findViewById(R.id.et_song_number);
        et_song_line = (LinearLayout)view.findViewById(R.id.et_song_line);
        popup_title = (TextView)view.findViewById(R.id.popup_title);


        Button btn_cancelComments = (Button) view.findViewById(R.id.bt_goodinfo_cancel);
        Button btn_pop_add = (Button) view.findViewById(R.id.bt_goodinfo_confim);

        //给按钮添加点击事件
        btn_cancelComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        //确认转赠
        btn_pop_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields must be filled before the transfer is sent. No other check is made
                // on their content.
                if(TextUtils.isEmpty(et_song_phone.getText())){
                    Toast.makeText(RecordListActivity.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(et_song_number.getText())){
                    Toast.makeText(RecordListActivity.this,"请输入积分",Toast.LENGTH_SHORT).show();
                }else {
                    //请求网络
                    userTransfer();
                }
            }
        });
        // 设置popwindow消失监听
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popwindow消失监听方法
                window.dismiss();
            }
        });
        // Centers the popup on screen; tv_btn_zhuan only supplies the window to attach to.
        window.showAtLocation(tv_btn_zhuan, Gravity.CENTER, 0, 0);
    }


    /**
     * One callback class serves every request in this screen, and the id given at build time tells
     * which request a response belongs to.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG","请求成功:"+response);
            // The body is JSON with code, msg and data. An empty body is ignored without any
            // message.
            if(!TextUtils.isEmpty(response)){

                JSONObject object = JSON.parseObject(response);
                String codee = object.getString("code");
                String msg = object.getString("msg");
                // Code 207 clears the stored login data and opens the login screen, and this
                // activity stays in the back stack.
                if(codee.equals("207")){
                    //账号被顶下线
                    Toast.makeText(RecordListActivity.this,msg,Toast.LENGTH_SHORT).show();
                    loginActivity.setUserData("");
                    Intent intent = new Intent(RecordListActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else if(codee.equals("200")){
                    if(id==200){
                        Toast.makeText(RecordListActivity.this,"转赠成功",Toast.LENGTH_SHORT).show();
                        window.dismiss();
                    }else if(id==201){
                        Toast.makeText(RecordListActivity.this,"提现成功",Toast.LENGTH_SHORT).show();
                        window.dismiss();
                    }else if(id==202){
                        //提现数列表
                        JSON.parseArray(object.getString("data"),RecordTixainBean.class);
                    }else if(id == type + 100){
                        //平常的都在这请求
                        JSONObject dataObj = JSON.parseObject(object.getString("data"));
                        List<RecordBean> arr = JSON.parseArray(dataObj.getString("list"),RecordBean.class);
                        recordList = arr;
                        Log.e("TAG","列表的数据"+arr);
                        if(arr.size() == 0 && page==1){
                            ll_list_box.setVisibility(View.GONE);
                            ll_empty_list.setVisibility(View.VISIBLE);
                        }else {
                            ll_list_box.setVisibility(View.VISIBLE);
                            ll_empty_list.setVisibility(View.GONE);
                            showData(arr);
                        }
                    }

                }else {
                    // Any code other than 200 or 207 shows the server's msg.
                    Toast.makeText(RecordListActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }



        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG","联网失败"+e.getMessage());
            Toast.makeText(RecordListActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
            // Only list requests (ids 100-103) past page 1 step page back. Transfer and withdrawal
            // failures leave page unchanged.
            if (id < 200 && page > 1) page--;
        }

    }
}
