/*
 * Shows the signed-in user's saved addresses and lets them add, edit, delete, set as default or
 * pick one to hand back to the calling screen. Each network call reads the id and token from
 * LoginActivity's stored user data, sends a GET with a request id (100 list, 101 edit, 102
 * delete), and every reply goes through MyStringCallback. That callback branches on the reply's
 * code and the request id: edits and deletes are followed by a fresh list request, and list
 * replies go to showData. showData builds the adapter and its click listener on the first
 * non-empty list and only swaps its contents afterwards.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.user.adapter.UserAddressAdapter;
import com.tallalia.dulaimi.user.bean.CityItemBean;
import com.tallalia.dulaimi.utils.CacheUtils;
import com.tallalia.dulaimi.utils.Constants;
import com.tallalia.dulaimi.widget.MyDivider;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class UserAddressListActivity extends Activity implements View.OnClickListener {
    /**
     * Static holder used by getInstance; it is separate from whatever instance the system creates
     * when the screen is opened.
     */
    private static UserAddressListActivity userAddressListActivity;
    private LinearLayout ll_list;
    private LinearLayout ll_empty;
    private TextView top_bar_text;
    private ImageView image_back;
    private RecyclerView recyclerView;
    private Button btn_add;
    /**
     * Stays null until the first non-empty list arrives, which is how showData tells first setup
     * from a refresh.
     */
    private UserAddressAdapter userAddressAdapter;
    private AlertDialog alert = null;
    private LoginActivity loginActivity;
    /**
     * Latest list parsed from a list reply, kept alongside the copy handed to the adapter.
     */
    private List<CityItemBean> addressList;
    /**
     * Starts as an empty string rather than null so the equals checks in onClick and the choose
     * button never see null; only the value "OrderPayActivity" turns on pick-and-return behaviour.
     */
    private String from_activity = "";//从选择地址跳转过来

    public static UserAddressListActivity getInstance() {
        // Fills the static field on the first call with a plain new instance; later calls return
        // that same object.
        if (userAddressListActivity == null) {
            userAddressListActivity = new UserAddressListActivity();
        }
        return userAddressListActivity;
    }

    /*
     *  描 述：初始化地址列表页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //改变状态栏的颜色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(Color.BLACK);
        }
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the light-status-bar flag draws dark icons and text on the bar.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.address_list);
        initView();
    }

    /*
     *  描 述：初始化view
     */
    private void initView() {
        top_bar_text = (TextView) findViewById(R.id.top_bar_text);
        image_back = (ImageView) findViewById(R.id.ib_good_info_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        btn_add = (Button) findViewById(R.id.btn_add);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        top_bar_text.setText("地址管理");
        image_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        // Requests the list once during creation; onResume asks for it again.
        initRecyclerView();
        Intent adressList_intent = getIntent();
        // TextUtils.isEmpty also covers a missing extra, where getStringExtra returns null, so the
        // screen stays in plain management mode unless a caller named itself.
        if (!TextUtils.isEmpty(adressList_intent.getStringExtra("from_activity"))) {
            from_activity = adressList_intent.getStringExtra("from_activity");
            Toast.makeText(UserAddressListActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == image_back) {
            // When opened for picking, backing out still returns RESULT_OK, with every address
            // field set to an empty string, so the caller gets a result whose fields are all
            // blank.
            if (from_activity.equals("OrderPayActivity")) {
                Intent address_intent = new Intent();
                address_intent.putExtra("economize", "");
                address_intent.putExtra("market", "");
                address_intent.putExtra("county", "");
                address_intent.putExtra("calculatedAddress", "");
                address_intent.putExtra("phone", "");
                address_intent.putExtra("contacts", "");
                address_intent.putExtra("user_address_id", "");
                setResult(RESULT_OK, address_intent);
                finish();
            } else {
                finish();
            }
        } else if (view == btn_add) {//添加地址
            Intent address_type_intent = new Intent(UserAddressListActivity.this, UserAddressUpdate.class);
            // UserAddressUpdate gets only the title text, with no address_id, unlike the edit path
            // that passes every field.
            address_type_intent.putExtra("address_type", "新增地址");
            startActivity(address_type_intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume: 刷新地址");
        // Runs each time the screen comes back to the front, for example after UserAddressUpdate
        // closes, so adds and edits made there appear in the list.
        getData();
    }

    /*
     *  描 述：初始化数据列表
     */
    private void initRecyclerView() {
        getData();//获取数据
    }

    /*
     *  描 述：获取请求地址列表
     */
    public void getData() {
        // The loginActivity field set here is also what MyStringCallback clears when a reply has
        // code 207, so each request method assigns it before sending.
        loginActivity = LoginActivity.getInstance();
        String user_data = loginActivity.getUserData();
        String userId = "";//用户Id
        String userToken = "";//用户Token
        // With no stored user data both values stay empty and the query becomes "?id=&token=";
        // with id 5 and token abc it is "?id=5&token=abc".
        if (!TextUtils.isEmpty(user_data)) {
            JSONObject user_info = JSON.parseObject(user_data);
            userToken = user_info.getString("token");
            userId = user_info.getString("id");
        }
        String parameter = "?id=" + userId + "&token=" + userToken;
        String url = Constants.ADDRESS_LIST_URL;
        Log.e("TAG", "请求创建订单:" + url);
        OkHttpUtils
                .get()
                .url(url + parameter)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    /*
     *  描 述：请求编辑地址
     */
    public void editData(CityItemBean addressItem) {
        loginActivity = LoginActivity.getInstance();
        String user_data = loginActivity.getUserData();
        String userId = "";//用户Id
        String userToken = "";//用户Token
        if (!TextUtils.isEmpty(user_data)) {
            JSONObject user_info = JSON.parseObject(user_data);
            userToken = user_info.getString("token");
            userId = user_info.getString("id");
        }
        // Text fields are passed through Uri.encode so spaces, ampersands or Chinese characters
        // cannot break the query, while the numeric id is appended as is; ondefault=1 is always
        // sent, which is how tapping the radio button makes this address the default.
        String parameter = "?id=" + userId + "&token=" + userToken + "&economize=" + Uri.encode(addressItem.getEconomize())
                + "&market=" + Uri.encode(addressItem.getMarket()) + "&county=" + Uri.encode(addressItem.getCounty())
                + "&calculatedAddress=" + Uri.encode(addressItem.getCalculatedAddress()) + "&phone=" + Uri.encode(addressItem.getPhone())
                + "&contacts=" + Uri.encode(addressItem.getContacts()) + "&Address_id=" + addressItem.getId() + "&ondefault=1";
        String url = Constants.ADDRESS_EDIT_URL;
        Log.e("TAG", "请求编辑地址:" + url);
        OkHttpUtils
                .get()
                .url(url + parameter)
                .id(101)
                .build()
                .execute(new MyStringCallback());
    }

    /*
     *  描 述：请求删除地址
     */
    public void deleteAddress(CityItemBean addressItem) {
        loginActivity = LoginActivity.getInstance();
        String user_data = loginActivity.getUserData();
        String userId = "";//用户Id
        String userToken = "";//用户Token
        if (!TextUtils.isEmpty(user_data)) {
            JSONObject user_info = JSON.parseObject(user_data);
            userToken = user_info.getString("token");
            userId = user_info.getString("id");
        }
        String parameter = "?id=" + userId + "&token=" + userToken
                + "&Address_id=" + addressItem.getId();
        String url = Constants.ADDRESS_DELETE_URL;
        Log.e("TAG", "请求删除地址:" + url);
        OkHttpUtils
                .get()
                .url(url + parameter)
                .id(102)
                .build()
                .execute(new MyStringCallback());
    }

    /*
     *  描 述：展示地址列表
     */
    private void showData(List<CityItemBean> addressList) {
        // A null list is treated the same as an empty one, so a reply with no userAddress array
        // shows the empty layout.
        if (addressList != null && addressList.size() > 0) {
            ll_list.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            // The layout manager, divider and listener are attached only on first creation, so
            // later refreshes do not stack extra dividers or listeners.
            if (userAddressAdapter == null) {
                userAddressAdapter = new UserAddressAdapter(UserAddressListActivity.this, addressList);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UserAddressListActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new MyDivider());
                recyclerView.setAdapter(userAddressAdapter);
                Log.e("TAG", "AddressList:" + userAddressAdapter);
                addUserAddressAdapterListener();//添加点击事件
            } else {
                // Clears the old rows before adding the new ones, so the list matches the server
                // after a default change or a delete.
                userAddressAdapter.cleanData();
                userAddressAdapter.addData(addressList);
                Log.d("----", "更改默认");
            }
        } else {
            // After the last address is deleted the adapter still holds the old rows, so they are
            // cleared before the list is hidden.
            if (userAddressAdapter != null) {
                Log.d("----", "删除最后一条");
                userAddressAdapter.cleanData();
            }
            ll_list.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /*
     *  描 述：地址列表的点击事件
     */
    private void addUserAddressAdapterListener() {
        // One listener handles every row control, branching on the clicked view's id.
        userAddressAdapter.setOnItemClickListener(new UserAddressAdapter.OnItemClickListener() {
            @Override
            public void setOnItemClickListener(final CityItemBean data, View view) {
                Log.e("TAG", "点击了:" + data.getId());
                if (view.getId() == R.id.radio_selected) {//设置默认地址
                    Log.d("----", "点击了默认：" + view.getId());
                    // Sends the whole address back with ondefault=1; the list is refreshed once
                    // the server answers 200.
                    editData(data);
                } else if (view.getId() == R.id.delete_address) {//删除地址
                    Log.d("----", "点击了删除：" + view.getId());
                    // Deletion waits for the user to confirm in a dialog; closing it without
                    // pressing the button sends nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserAddressListActivity.this);
                    builder.setTitle("删除地址");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("确定要删除该地址吗");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteAddress(data);
                        }
                    });
                    alert = builder.create();
                    alert.show();
                } else if (view.getId() == R.id.edite_address) {//编辑地址
                    Intent address_type_intent = new Intent(UserAddressListActivity.this, UserAddressUpdate.class);
                    address_type_intent.putExtra("address_type", "编辑地址");
                    // Passes the id and every field so UserAddressUpdate opens already filled in
                    // for this address.
                    address_type_intent.putExtra("address_id", data.getId());
                    address_type_intent.putExtra("economize", data.getEconomize());
                    address_type_intent.putExtra("market", data.getMarket());
                    address_type_intent.putExtra("county", data.getCounty());
                    address_type_intent.putExtra("calculatedAddress", data.getCalculatedAddress());
                    address_type_intent.putExtra("phone", data.getPhone());
                    address_type_intent.putExtra("contacts", data.getContacts());
                    address_type_intent.putExtra("ondefault", data.getOndefault());
                    startActivity(address_type_intent);
                    Log.d("----", "点击了编辑：" + view.getId());
                } else if (view.getId() == R.id.choose_btn) {//选择地址
                    Log.e("TAG", "点击了选择:" + data.getId());
                    // Choosing only works when the screen was opened from OrderPayActivity;
                    // otherwise the tap does nothing.
                    if (from_activity.equals("OrderPayActivity")) {
                        Intent address_intent = new Intent();
                        address_intent.putExtra("economize", data.getEconomize());
                        address_intent.putExtra("market", data.getMarket());
                        address_intent.putExtra("county", data.getCounty());
                        address_intent.putExtra("calculatedAddress", data.getCalculatedAddress());
                        address_intent.putExtra("phone", data.getPhone());
                        address_intent.putExtra("contacts", data.getContacts());
                        // The extra keys match those sent as blanks on back press, so the caller
                        // reads both results the same way.
                        address_intent.putExtra("user_address_id", data.getId());
                        setResult(RESULT_OK, address_intent);
                        finish();
                    }

                }
            }
        });
    }

    /**
     * Shared by all three requests; the int id it receives is the one set on each request and
     * picks the branch in onResponse.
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
            Log.e("TAG", "联网失败" + e.getMessage());
            Toast.makeText(UserAddressListActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            // An empty body is ignored without a toast or list change.
            if (!TextUtils.isEmpty(response)) {
                JSONObject allData = JSON.parseObject(response);
                String code = allData.getString("code");
                String msg = allData.getString("msg");
                // Code 207 shows the server's message, wipes the stored user data and opens
                // LoginActivity, so the next request starts with no id or token.
                if (code.equals("207")) {
                    Toast.makeText(UserAddressListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    loginActivity.setUserData("");
                    Intent login_intent = new Intent(UserAddressListActivity.this, LoginActivity.class);
                    startActivity(login_intent);
                } else if (code.equals("200")) {
                    // Edit and delete replies carry no list to use, so success is confirmed and
                    // the list is fetched again with id 100.
                    if (id == 101) {//编辑地址
                        Toast.makeText(UserAddressListActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                        getData();
                    } else if (id == 102) {//删除地址
                        Toast.makeText(UserAddressListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        getData();
                    } else {
                        // The list sits two levels down, as data then userAddress, and is mapped
                        // onto CityItemBean by fastjson.
                        String dataStr = allData.getString("data");
                        JSONObject dataObj = JSON.parseObject(dataStr);
                        String addressDataArr = dataObj.getString("userAddress");
                        List<CityItemBean> addressList = JSON.parseArray(addressDataArr, CityItemBean.class);
                        UserAddressListActivity.this.addressList = addressList;
                        Log.e("TAG", "地址列表的数据" + addressList);
                        showData(addressList);
                    }
                } else {
                    // Any code other than 200 or 207 shows the server's message and leaves the
                    // screen unchanged.
                    Log.e("TAG", "错误码:" + code);
                    Toast.makeText(UserAddressListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /*
     *  描 述：存储地址数据
     */
    public void setAddressData(String addressData) {
        Log.e("TAG", "存储地址:" + addressData);
        // Saves the string under the key address_data, the same key getAddressData reads.
        CacheUtils.putString(UserAddressListActivity.this, "address_data", addressData);
    }

    /*
     *  描 述：获取地址数据
     */
    public String getAddressData() {
        // Returns whatever was last stored under address_data by setAddressData.
        String addressData = CacheUtils.getString(UserAddressListActivity.this, "address_data");
        Log.e("TAG", "获取地址:" + addressData);
        return addressData;
    }
}
