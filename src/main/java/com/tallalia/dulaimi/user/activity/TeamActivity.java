/*
 * Shows the signed-in user's team as one of two tabbed lists, team members or upgrade records,
 * loaded one page at a time from an HTTP API. The shown tab is kept in type and the current page
 * in page. Pull-to-refresh and tab switches reset page to 1 and drop the matching adapter, while
 * load-more advances page. getData and getRoleData read id and token from the stored user data and
 * send a GET tagged 104 or 105, and MyStringCallback uses that tag to parse the matching bean
 * list. showData and showRoleData then either build a fresh adapter or append to the existing one.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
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
import com.tallalia.dulaimi.user.adapter.LoadMoreAdapter;
import com.tallalia.dulaimi.user.adapter.RoleAdapter;
import com.tallalia.dulaimi.user.adapter.TeamAdapter;
import com.tallalia.dulaimi.user.bean.RoleItemBean;
import com.tallalia.dulaimi.user.bean.TeamBean;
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

public class TeamActivity extends Activity implements View.OnClickListener {
    private TextView top_bar_text, tv_team_total;
    private ImageView image_back;
    private RecyclerView recyclerView;
    private LinearLayout ll_empty_list, ll_list_box;
    private List<TeamBean> teamList;
    private List<RoleItemBean> roleList;
    private TeamAdapter teamAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private RoleAdapter roleAdapter;
    private RefreshLayout srl_deal_flow;
    private    MyDivider myDivider;
    private LoginActivity loginActivity;
    private TabLayout show_order_tab;
    private TabLayout.Tab showMember, showRecord;
    /**
     * These are the tab tags and the values type takes; they also equal the tab indexes, because
     * the members tab is added first.
     */
    private final static int SHOWMEMBER = 0, SHOWRECORD = 1;

    /**
     * Holds the shown list, SHOWMEMBER or SHOWRECORD, and the refresh, load-more and tab callbacks
     * read it to choose which request to send.
     */
    private int type = 0;
    private Boolean tabChange = false;
    /**
     * page is the 1-based page sent with each request and limit the page size. For example, two
     * load-mores take page from 1 to 3; if the second fails, onError steps it back to 2, and the
     * next load-more asks for page 3 again.
     */
    private  int page=1,limit=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android 6.0 the status bar is painted black; from 6.0 on, the light-status-bar
        // flag is set instead so its icons draw dark.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        //6.0Or higher
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            //设置状态栏为深色文字
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.user_team_list);

        top_bar_text = (TextView) findViewById(R.id.top_bar_text);
        image_back = (ImageView) findViewById(R.id.ib_good_info_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        ll_empty_list = (LinearLayout) findViewById(R.id.ll_empty_list);//空列表
        srl_deal_flow = (RefreshLayout) findViewById(R.id.srl_deal_flow);//下拉刷新

        ll_list_box = (LinearLayout) findViewById(R.id.ll_list_box);//列表
        tv_team_total = (TextView) findViewById(R.id.tv_team_total);//团队总数


        top_bar_text.setText("我的团队");
        image_back.setOnClickListener(this);

        show_order_tab = (TabLayout) findViewById(R.id.show_order_tab);

        Intent intent = getIntent();
        // The "type" extra must parse as an int, otherwise Integer.valueOf throws
        // NumberFormatException, and it must be 0 or 1 because it is used as a tab index.
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            int oldType = Integer.valueOf(intent.getStringExtra("type"));
            type = oldType;
            tabChange = true;
            initTabLayout(oldType);

        } else {
            initTabLayout(type);
        }
        myDivider = new MyDivider();//自定义分割线
        refresh();
    }


    //刷新
    public void refresh() {
        // Only wires the header, footer and listeners; the first page was already requested by
        // initTabLayout.
        srl_deal_flow.setRefreshHeader(new ClassicsHeader(this));
        srl_deal_flow.setRefreshFooter(new ClassicsFooter(this));
        //下拉刷新
        srl_deal_flow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.e("TAG", "下拉刷新:");
                // Resetting page and nulling the adapter makes the show method build a new adapter
                // from page 1 instead of appending to the old rows.
                page = 1;
                if (type == SHOWRECORD) {
                    roleAdapter = null;
                    getRoleData();
                } else {
                    teamAdapter = null;
                    getData();
                }
                // Closes the header after 2000 ms whether or not the response has arrived yet.
                srl_deal_flow.finishRefresh(2000);
            }
        });
        //上拉加载
        srl_deal_flow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Log.e("TAG", "上拉加载更多:");

                // The page advances before the request is sent; if it fails, onError steps it
                // back.
                page = page + 1;
                if (type == SHOWRECORD) {
                    getRoleData();
                } else {
                    getData();
                }

                srl_deal_flow.finishLoadMore(2000);
            }
        });

    }


    /**
     * Adds both tabs, selects the one at index and fetches that list directly.
     */
    private void initTabLayout(int index) {
        showMember = show_order_tab.newTab().setText("团队成员").setTag(SHOWMEMBER);
        showRecord = show_order_tab.newTab().setText("升级记录").setTag(SHOWRECORD);
        show_order_tab.addTab(showMember);
        show_order_tab.addTab(showRecord);
        // The select happens before the listener is registered, so it never reaches onTabSelected;
        // the fetch below loads the first page instead.
        show_order_tab.getTabAt(index).select();

        if (index == SHOWRECORD) {
            getRoleData();
        } else {
            getData();
        }

        //Tablayout 点击事件
        show_order_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //tab被选中回调
                int flag = (Integer) tab.getTag();
                // Selecting the tab that is already shown only clears tabChange and does not
                // reload.
                if (flag != type) {
                    // The show method adds this same divider again when it builds the new adapter,
                    // so removing it first keeps one divider attached.
                    recyclerView.removeItemDecoration(myDivider);
                    type = flag;
                    tabChange = true;
                    page=1;
                    if (type == SHOWRECORD) {
                        roleAdapter = null;
                        getRoleData();
                    } else {
                        teamAdapter = null;
                        getData();
                    }
                } else {
                    tabChange = false;
                }
                Log.e("TAG", "切换:" + tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //tab未被选中回调
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //tab重新选中回调
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view == image_back) {
            finish();
        }
    }

    public void getData() {
        // The LoginActivity instance kept here is what onResponse uses to clear user data on code
        // 207.
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        String id = "", token = "";
        // Without stored user data, id and token stay empty strings and the request is still sent.
        if (!TextUtils.isEmpty(userData)) {
            JSONObject json = JSON.parseObject(userData);
            token = json.getString("token");
            id = json.getString("id");
        }
        String  url="http://api.shop.example:20002/api/user/Myteam"+"?id="+id+"&token="+token+"&page="+page+"&limit="+limit;

        // 日志中不输出 token
        Log.e("TAG", "角色订单:" + url.replace("&token=" + token, ""));

        OkHttpUtils.get()//
                .url(url)
                .id(104)
                .build()//
                .execute(new MyStringCallback());
    }



    public void getRoleData() {
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        String id = "", token = "";
        if (!TextUtils.isEmpty(userData)) {
            JSONObject json = JSON.parseObject(userData);
            token = json.getString("token");
            id = json.getString("id");
        }
        // Same flow as getData, but with the role order endpoint and a fixed type=5 parameter.
        String  url="http://api.shop.example:20002/api/user/RoleOrderList"+"?id="+id+"&token="+token+"&page="+page+"&limit="+limit+"&type=5";

        // 日志中不输出 token
        Log.e("TAG", "角色订单:" + url.replace("&token=" + token, ""));

        OkHttpUtils.get()//
                .url(url)
                .id(105)
                .build()//
                .execute(new MyStringCallback());
    }



    //封装一下okhttp的callback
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
            Toast.makeText(TeamActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
            // Undoes the load-more increment so the failed page is asked for again; page never
            // goes below 1 here.
            if (page > 1) page--;
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            // An empty body is ignored with no message.
            if (!TextUtils.isEmpty(response)) {

                JSONObject json = JSON.parseObject(response);
                String code = json.getString("code");
                String msg = json.getString("msg");
                // On code 207 the server message is shown, the stored user data is cleared and
                // LoginActivity is started; this activity is not finished.
                if (code.equals("207")) {
                    Toast.makeText(TeamActivity.this, msg, Toast.LENGTH_SHORT).show();
                    loginActivity.setUserData("");
                    Intent intent = new Intent(TeamActivity.this, LoginActivity.class);
                    TeamActivity.this.startActivity(intent);
                } else if (code.equals("200")) {
                    // The data object carries the list and, for team members, TotalCount.
                    JSONObject data = JSON.parseObject(json.getString("data"));
                    String listJson = data.getString("list");
                    if (id == 104) {
                        List<TeamBean> list = JSON.parseArray(listJson, TeamBean.class);
                        String TotalCount = data.getString("TotalCount");
                        tv_team_total.setText(TotalCount);
                        // Holds only the most recent page, not the whole list.
                        teamList = list;
                        Log.e("TAG", "列表的数据" + list);

                        // The empty view appears only when the first page is empty; an empty later
                        // page goes to showData, which shows the end-of-list toast and keeps the
                        // rows already shown.
                        if (list.size() == 0 && page == 1) {
                            recyclerView.setVisibility(View.GONE);
                            ll_empty_list.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_empty_list.setVisibility(View.GONE);
                            showData(list);
                        }
                    }else if (id == 105) {

                        List<RoleItemBean> list = JSON.parseArray(listJson, RoleItemBean.class);
                        roleList = list;
                        Log.e("TAG", "角色列表的数据" + list);
                        if (list.size() == 0 && page == 1) {
                            recyclerView.setVisibility(View.GONE);
                            ll_empty_list.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_empty_list.setVisibility(View.GONE);
                            showRoleData(list);
                        }

                    }
                } else {
                    Toast.makeText(TeamActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The first non-empty page after a reset builds a RoleAdapter and attaches it with a linear
     * layout and the divider; later pages are appended to it.
     */
    private void showRoleData(List<RoleItemBean> list) {
        if (list != null && list.size() > 0) {
            if (roleAdapter == null) {
                roleAdapter = new RoleAdapter(this, list);
                recyclerView.setLayoutManager(new LinearLayoutManager(TeamActivity.this));
                recyclerView.addItemDecoration(myDivider);
                recyclerView.setAdapter(roleAdapter);
                Log.e("TAG", "AddressList:" + roleAdapter);
                // Nulling the members adapter makes a later switch back build a new one rather
                // than append to an adapter no longer attached.
                teamAdapter = null;
                tabChange = false;
            } else {
                roleAdapter.addData(list);
                Log.d("----", "更改默认");
            }

        } else {
            // Reached for an empty later page, since the caller handles an empty first page
            // itself.
            Toast.makeText(this, "到底了", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Mirrors showRoleData for team members: a null teamAdapter means a fresh list, otherwise the
     * page is appended.
     */
    private void showData(List<TeamBean> list) {
        if (list != null && list.size() > 0) {
            if (teamAdapter == null) {
                teamAdapter = new TeamAdapter(this, list);

                recyclerView.setLayoutManager(new LinearLayoutManager(TeamActivity.this));
                recyclerView.addItemDecoration(myDivider);
                recyclerView.setAdapter(teamAdapter);
                loadMoreAdapter = new LoadMoreAdapter(teamAdapter);
                Log.e("TAG", "AddressList:" + teamAdapter);

            } else {
                // Appends to the adapter already attached, so rows from earlier pages stay above
                // the new ones.
                teamAdapter.addData(list);
                Log.d("----", "更改默认");
            }

        } else {
            Toast.makeText(this, "到底了", Toast.LENGTH_SHORT).show();
        }
    }

}
