/*
 * Shows the user's task channels in a pull-to-refresh list and starts a rewarded video for a
 * chosen channel. Each resume or pull-down calls getData, whose reply (request id 104) fills the
 * counters and, through showData, builds a TaskAdapter once per reset. Tapping an item's button
 * stores it in selectData and calls check_video. That reply (request id 105) either shows a wait
 * message or passes the returned order number to toVideo, which opens an ad activity chosen by the
 * channel id. The id and token fields are refreshed from the stored login data before each request
 * and are checked on item clicks.
 */
package com.tallalia.dulaimi.task.fragment;

import android.content.Intent;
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
import com.tallalia.dulaimi.advertisement.AdBaiduActivity;
import com.tallalia.dulaimi.advertisement.AdKsActivity;
import com.tallalia.dulaimi.advertisement.AdTencentActivity;
import com.tallalia.dulaimi.advertisement.AdCSJActivity;
import com.tallalia.dulaimi.base.BaseFragment;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.main.MyAppliction;
import com.tallalia.dulaimi.task.adapter.TaskAdapter;
import com.tallalia.dulaimi.task.adapter.TaskItemAdapter;
import com.tallalia.dulaimi.task.bean.TaskBean;
import com.tallalia.dulaimi.widget.MyDivider;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class TaskFragement extends BaseFragment implements View.OnClickListener {
    private RefreshLayout srl_deal_flow;
    private RecyclerView recyclerView;
    private LinearLayout ll_empty_list;
    private LinearLayout ll_list_box;
    /**
     * Reset to 1 on every reload; an empty reply shows the empty layout only while it is 1.
     */
    private int page=1;
    private int limit=10;
    private MyDivider myDivider;
    /**
     * Item whose button was tapped last; the asynchronous 105 reply and toVideo read it to know
     * which channel to open.
     */
    private TaskBean selectData;
    /**
     * User id and token copied from LoginActivity's stored user data by getData and check_video;
     * they stay empty until a login record exists, and while empty an item tap redirects to login.
     */
    private String id = "";
    private String token = "";
    private boolean isvideo;
    private ImageView image_back;
    private TextView top_bar_text;
    private TaskAdapter taskAdapter;
    private TaskItemAdapter taskTopAdapter;
    private List<TaskBean> taskList;
    private TextView tvTask;
    private TextView tvFinish;
    private TextView tvJifen;
    private TextView tvMoney;
    private TextView tvAllData;
    private TextView tvVideo;
    private ImageView ivVideo;
    /**
     * Fetched with LoginActivity.getInstance before each request; the callback and the click
     * handler use it to clear the stored user data.
     */
    private LoginActivity loginActivity;
    private void findViews(View view) {
        recyclerView = view.findViewById(R.id.recycleView);
        ll_empty_list = view.findViewById(R.id.ll_empty_list);
        srl_deal_flow = view.findViewById(R.id.srl_deal_flow);
        ll_list_box = view.findViewById(R.id.ll_list_box);
        tvTask = view.findViewById(R.id.tv_task);
        tvFinish = view.findViewById(R.id.tv_finish);
        tvJifen = view.findViewById(R.id.tv_jifen);
        tvVideo = view.findViewById(R.id.tv_video);
        ivVideo = view.findViewById(R.id.iv_video);
        // The text and the icon both route to onClick.
        tvVideo.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if(v==tvVideo||v==ivVideo){
            Log.e("任务", "点击 "+v);
            // Reads the global config entry keyed "isvideo" from the application object; isvideo
            // becomes true for any value other than "1", so only "1" switches the fragment.
            BasifConfigBean basifConfig = ((MyAppliction) getActivity().getApplication()).getGlobalConfig("isvideo");
            isvideo = !basifConfig.getValue().equals("1");
            Log.e("HomeFragment", "视频配置:"+basifConfig.getValue()+isvideo);
            if(!isvideo) ((MainActivity)getActivity()).changeToFragment(0,2);
        }
    }
    public void refresh(){
        srl_deal_flow.setRefreshHeader(new ClassicsHeader(mContext));
        srl_deal_flow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.e("TAG", "下拉刷新:");
                // Clearing taskAdapter makes showData build a new adapter. Removing myDivider
                // first keeps that rebuild from adding a second copy of the decoration.
                page = 1;
                recyclerView.removeItemDecoration(myDivider);
                taskAdapter =null;
                getData();
                // Ends the header animation after 2000 ms, whether or not the request has finished
                // by then.
                srl_deal_flow.finishRefresh(2000);
            }
        });
    }
    @Override
    public View initView() {
        View inflate = View.inflate(mContext, R.layout.fragment_task_list, null);
        findViews(inflate);
        myDivider = new MyDivider();
        refresh();
        return inflate;
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume: 刷新TaskFragement");
        // Does the same reset as a pull-down, so every return to the fragment reloads the list
        // with a fresh adapter; the null check skips the removal when the list view is not bound.
        taskAdapter =null;
        if(recyclerView!=null)recyclerView.removeItemDecoration(myDivider);
        getData();
    }

    /**
     * Serves both requests. The int id is the request id set with .id(...), and inside onResponse
     * it shadows the String id field.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
        }
        @Override
        public void onAfter(int id) {

        }
        @Override
        public void onError(Call call, Exception e, int id) {
            String msg = e.getMessage();
            Log.e("TAG", "联网失败"+msg);
            // Only shows a toast; the list and counters keep their earlier contents.
            Toast.makeText(mContext, "联网失败", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:"+response);
            // Empty bodies are ignored; any other body is parsed as JSON with code, msg and data
            // fields.
            if(!TextUtils.isEmpty(response)) {
                JSONObject responseJsonBean = JSON.parseObject(response);
                String errorCode = responseJsonBean.getString("code");
                String msgType = responseJsonBean.getString("msg");
                // Code "207" clears the saved user data and opens LoginActivity; "200" is handled
                // by request id; any other code just shows msg.
                if (errorCode.equals("207")) {
                    Toast.makeText(mContext, msgType, Toast.LENGTH_SHORT).show();
                    loginActivity.setUserData("");

                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }else if(errorCode.equals("200")){
                    String backListData = responseJsonBean.getString("data");
                    // For a 104 reply, data holds the counters TodayStask, completedChannels and
                    // points, plus a Channel array parsed into TaskBean objects.
                    if(id==104) {
                        JSONObject backListJsonObj = JSON.parseObject(backListData);
                        String todayStask = backListJsonObj.getString("TodayStask");
                        tvTask.setText(todayStask);
                        tvFinish.setText(backListJsonObj.getString("completedChannels"));
                        tvJifen.setText(backListJsonObj.getString("points"));
                        List<TaskBean> backList = JSON.parseArray(backListJsonObj.getString("Channel"), TaskBean.class);
                        taskList = backList;
                        Log.e("TAG", "列表的数据"+backList);
                        // The empty layout replaces the list only when the first page is empty.
                        if (backList.size() == 0&&page == 1) {
                            ll_list_box.setVisibility(View.GONE);
                            ll_empty_list.setVisibility(View.VISIBLE);
                        } else {
                            ll_list_box.setVisibility(View.VISIBLE);
                            ll_empty_list.setVisibility(View.GONE);
                            //创建适配器并设置适配器
                            showData(backList);
                        }
                    }else if(id==105){
                        // For a 105 reply, state "1" means the channel cannot be watched yet, and
                        // the toast quotes selectData's spacing in minutes; any other state with a
                        // non-empty orderNumber starts the video.
                        JSONObject backListJsonObj = JSON.parseObject(backListData);
                        String state = backListJsonObj.getString("state");
                        Log.e("TAG", "是否看视频回调:"+backListData);
                        if(state.equals("1")){
                            //已看过视频 倒计时
                            Toast.makeText(mContext, selectData.getSpacing()+"分钟后才可再次观看", Toast.LENGTH_SHORT).show();
                        }else{
                            //可以看视频
                            String orderNumber = backListJsonObj.getString("orderNumber");
                            if(orderNumber.length()>0){
                                toVideo(orderNumber);
                            }

                        }
                    }

                }else {
                    Toast.makeText(mContext, msgType, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Loads the channel list with request id 104. The id and token fields are overwritten only
     * when stored user data exists; otherwise the previous or empty values are sent.
     */
    public void getData(){
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        JSONObject userDataJson = null;
        if (!TextUtils.isEmpty(userData)) {
            userDataJson = JSON.parseObject(userData);
            token = userDataJson.getString("token");
            id = userDataJson.getString("id");
        }
        String params = "?id=" + id + "&token=" + token;
        Log.e("TAG", "获取渠道:http://www.appserver.example:20002/api/index/AppChannel?id=" + id);
        OkHttpUtils.get().url("http://www.appserver.example:20002/api/index/AppChannel"+params).id(104).build().execute(new MyStringCallback());
    }

    /**
     * Asks the server whether channel_id may be watched now, using request id 105 so onResponse
     * routes the reply to the video branch.
     */
    public void check_video(String channel_id){
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        JSONObject userDataJson = null;
        if (!TextUtils.isEmpty(userData)) {
            userDataJson = JSON.parseObject(userData);
            token = userDataJson.getString("token");
            id = userDataJson.getString("id");
        }
        String params = "?id=" + id + "&token=" + token+"&channel_id="+channel_id;
        Log.e("check_video", "是否可以观看视频:http://www.appserver.example:20002/api/video/payVideoRedis?id=" + id + "&channel_id=" + channel_id);
        OkHttpUtils.get().url("http://www.appserver.example:20002/api/video/payVideoRedis"+params).id(105).build().execute(new MyStringCallback());
    }
    /**
     * Chooses the ad activity from selectData's id ("1" to "4"). It then passes the channel's
     * video position id, app key and channel id, the user id and the server's orderNumber as
     * extras.
     */
    private void toVideo(String orderNumber) {
        Intent intent=null;
        Log.d("----", "点击了观看视频："+selectData);
        if(selectData.getId().equals("1")){
            intent = new Intent(mContext, AdCSJActivity.class);
        }else if(selectData.getId().equals("2")){

            intent = new Intent(mContext, AdKsActivity.class);
        }else if(selectData.getId().equals("3")){

            intent = new Intent(mContext, AdTencentActivity.class);
        }else if(selectData.getId().equals("4")){

            intent = new Intent(mContext, AdBaiduActivity.class);
        }
        intent.putExtra("posId",selectData.getMotivationVideoId());
        intent.putExtra("user_id",id);
        intent.putExtra("channel_id",selectData.getId());
        intent.putExtra("appkey",selectData.getAppKey());
        intent.putExtra("orderNumber",orderNumber);
        mContext.startActivity(intent);
    }
    /**
     * Sets up the adapter, layout manager, divider and click listener only when taskAdapter is
     * null. An existing adapter is not rebound, so callers reset taskAdapter before reloading. A
     * null or empty list only shows a toast.
     */
    private void showData(List<TaskBean> backListData) {
        if (backListData!=null && backListData.size()>0) {
            if(taskAdapter==null){
                taskAdapter = new TaskAdapter(mContext, backListData);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.addItemDecoration(myDivider);
                recyclerView.setAdapter(taskAdapter);
                Log.e("TAG", "AddressList:"+taskAdapter);
                addOrderAdapterListener();
            }else {
                Log.d("----", "更改默认");
            }

        }else {
            Toast.makeText(mContext,"到底了",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Reacts only to taps on an item's btn_record_data_3 view.
     */
    private void addOrderAdapterListener() {
        taskAdapter.setOnItemClickListener(new TaskAdapter.OnItemClickListener() {
            @Override
            public void setOnItemClickListener(TaskBean data, View view) {
                if (view.getId() == R.id.btn_record_data_3) {
                    // Needs both the id and the token from the last request; without them the
                    // stored user data is cleared and LoginActivity opens.
                    if (!TextUtils.isEmpty(id)&&!TextUtils.isEmpty(token)) {
                        // Stops once today's views reach the item's limit. For example,
                        // userViewCount 3 with randomcount 3 shows the used-up toast and sends no
                        // request.
                        if(data.getUserViewCount()>=data.getRandomcount()){
                            Log.d("----", "今日次数已用完："+data);
                            Toast.makeText(mContext,"今日次数已用完",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Must be set before check_video, because the 105 reply reads selectData
                        // for the wait message and in toVideo.
                        selectData = data;
                        check_video(data.getId());
                    }else{
                        Log.d("----", "请登录："+id);
                        Toast.makeText(mContext,"请登录",Toast.LENGTH_SHORT).show();
                        loginActivity.setUserData("");

                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

}
