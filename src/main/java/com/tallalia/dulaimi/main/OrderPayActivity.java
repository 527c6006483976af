/*
 * Shows the pay-order screen and drives a chain of requests to the shop API, all answered by one
 * MyStringCallback that branches on request id: 101 loads the user's addresses, 100 creates the
 * order, 102 pays it. On create, the user id and token are read from LoginActivity's stored user
 * data and the address load starts; the first address found fills the address panel and triggers
 * order creation, whose response supplies the order number and goods list. With no address, the
 * address list opens and creatOrder runs once a pick comes back. Tapping the pay button sends
 * payOrder with the stored address id and order number.
 */
package com.tallalia.dulaimi.main;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.adapter.ProductAdapter;
import com.tallalia.dulaimi.home.bean.GoodsBean;
import com.tallalia.dulaimi.home.uitls.AppManager;
import com.tallalia.dulaimi.user.activity.OrderListActivity;
import com.tallalia.dulaimi.user.activity.UserAddressListActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class OrderPayActivity extends Activity implements View.OnClickListener {


    private LinearLayout ll_addAddress;
    private LinearLayout ll_address;

    private TextView order_address_name;
    private TextView order_address_phone;

    private ImageButton openAddressBtn;
    private Button addOrderBtn;

    private ImageButton ibGoodInfoBack;
    private TextView pageName;
    private ImageView productImg;
    private TextView productName;
    private TextView productIntegral;
    private TextView productPrice;
    /**
     * Order number from the create-order response; payOrder sends it, so until that response
     * arrives it is null and goes out as the text null.
     */
    private String order_number;
    /**
     * Chosen address id, set from the first loaded address or from the address list result;
     * becomes an empty string when no id was given.
     */
    private String user_address_id;
    private TextView addressText;
    private TextView addressDetail;
    /**
     * token and id come from the stored user data in onCreate; they stay null if that data is
     * empty, and every request embeds them.
     */
    private String token;
    private String id;
    private LoginActivity loginActivity;

    private RecyclerView recyclerView;
    private ProductAdapter goodsAdapter;
    private String goods_id;

    /**
     * Non-null when the screen was opened with a product_ids extra; this selects the cart order in
     * creatOrder, otherwise a single goods_id is ordered.
     */
    private String product_ids = null;
    /**
     * Request code for the address list; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    public final int REQUEST_CODE_B = 1;
    /**
     * Set when an address must be picked before the order can be created; onActivityResult clears
     * it and calls creatOrder once.
     */
    private boolean isNewAddress = false;

    /**
     * Must run after setContentView, since it looks up views in the order_pay layout and wires the
     * listeners whose views onClick compares against by identity.
     */
    private void findViews() {

        pageName = (TextView) findViewById(R.id.top_bar_text);
        pageName.setText("支付订单");
        addressText = (TextView) findViewById(R.id.order_address_text);
        addressDetail = (TextView) findViewById(R.id.order_address_detail);
        openAddressBtn = (ImageButton) findViewById(R.id.open_address_list);
        productImg = (ImageView) findViewById(R.id.ib_good_img);
        productName = (TextView) findViewById(R.id.order_name);
        productIntegral = (TextView) findViewById(R.id.order_integral);
        productPrice = (TextView) findViewById(R.id.order_price);
        addOrderBtn = (Button) findViewById(R.id.btn_add_order);

        ibGoodInfoBack = (ImageButton) findViewById(R.id.ib_good_info_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        ll_addAddress = (LinearLayout) findViewById(R.id.ll_addAddress);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        order_address_name = (TextView) findViewById(R.id.order_address_name);
        order_address_phone = (TextView) findViewById(R.id.order_address_phone);


        ibGoodInfoBack.setOnClickListener(this);
        addOrderBtn.setOnClickListener(this);
        openAddressBtn.setOnClickListener(this);
        addressDetail.setOnClickListener(this);
        addressText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == ibGoodInfoBack) {
            finish();
        } else if (view == openAddressBtn || view == addressDetail || view == addressText) {
            //跳转到地址列表页面
            Intent intent = new Intent(OrderPayActivity.this, UserAddressListActivity.class);
            // Passes from_activity=OrderPayActivity to the address list; the picked address comes
            // back in onActivityResult under REQUEST_CODE_B.
            intent.putExtra("from_activity", "OrderPayActivity");
            startActivityForResult(intent, REQUEST_CODE_B);
        } else if (view == addOrderBtn) {
            //点击支付
            payOrder();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android M the status bar background is set to black, because the light-status-bar
        // flag, which darkens its text, exists only from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
//将状态栏文字设为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Registers this activity with AppManager's tracked activities.
        AppManager.getAppManager().addActivity(this);
        this.setContentView(R.layout.order_pay);
        findViews();

        //获取本地用户数据
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        // Empty user data leaves token and id null.
        if (!TextUtils.isEmpty(userData)) {
            JSONObject userObject = JSON.parseObject(userData);
            token = userObject.getString("token");
            id = userObject.getString("id");
        }


        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        // Either extra may be absent; product_ids decides between a cart order and a one-item
        // order of goods_id.
        product_ids = intent.getStringExtra("product_ids");
        Log.e("TAG", "参数goods_id" + goods_id);
        Log.e("TAG", "参数数组product_ids" + product_ids);
        // Starts the chain: the address response under id 101 is what leads to creatOrder.
        getAddressData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // A cancelled pick or another request code leaves the screen unchanged and creates no
        // order.
        if (requestCode == REQUEST_CODE_B && resultCode == RESULT_OK) {
            //执行相应操作
            Log.e("TAG", "地址参数" + resultIntent);
            user_address_id = resultIntent.getStringExtra("user_address_id");
            String economize = resultIntent.getStringExtra("economize");
            String market = resultIntent.getStringExtra("market");
            String county = resultIntent.getStringExtra("county");
            String calculatedAddress = resultIntent.getStringExtra("calculatedAddress");
            // No address id came back: the add-address panel is shown and the id is kept empty, so
            // payOrder then sends user_address_id with no value.
            if (user_address_id == null) {
                user_address_id = "";
                ll_addAddress.setVisibility(View.VISIBLE);
                ll_address.setVisibility(View.GONE);
            } else {
                ll_addAddress.setVisibility(View.GONE);
                ll_address.setVisibility(View.VISIBLE);
                String contacts = resultIntent.getStringExtra("contacts");
                String phone = resultIntent.getStringExtra("phone");
                order_address_name.setText(contacts);
                order_address_phone.setText(phone);


                // Joins the four address parts with single spaces; parts A, B, C and D give the
                // line A B C D.
                String userAddressAll = economize + " " + market + " " + county + " " + calculatedAddress;
                addressDetail.setText(userAddressAll);
            }
            // Only a pick requested by the flow itself, after an empty address list or code 206,
            // creates the order here; a pick made by tapping the address views only updates the
            // shown address.
            if (isNewAddress) {
                isNewAddress = false;
                creatOrder();
            }


        }
    }

    /**
     * 获取用户地址数据
     */
    public void getAddressData() {
        // Credentials travel in the query string; the response is handled under id 101.
        String searchParams = "?id=" + id + "&token=" + token;
        String baseUrl = "http://api.shop.example:20002/api/user/UserAddress";
        String url = baseUrl + searchParams;

        Log.e("TAG", "获取地址:" + baseUrl);

        OkHttpUtils
                .get()//
                .url(url)//
                .id(101)
                .build()//
                .execute(new MyStringCallback());

    }

    /**
     * 支付订单
     */
    public void payOrder() {
        // Example query: id 5, token t, address 9 and order S1 give
        // ?id=5&token=t&user_address_id=9&order_sn=S1; the response is handled under id 102.
        String searchParams = "?id=" + id + "&token=" + token + "&user_address_id=" + user_address_id + "&order_sn=" + order_number;
        String baseUrl = "http://api.shop.example:20002/api/order/payOrder";
        String url = baseUrl + searchParams;

        Log.e("TAG", "支付订单:" + baseUrl);

        OkHttpUtils
                .get()//
                .url(url)//
                .id(102)
                .build()//
                .execute(new MyStringCallback());

    }

    /**
     * 提交订单
     */
    public void creatOrder() {

        // shoppingcart is always sent as a string: either product_ids exactly as received, or a
        // one-element array holding an object with id goods_id and number 1, serialized to text.
        JSONObject payOrderObj = new JSONObject();
        JSONArray cartArray = new JSONArray();
        try {
            payOrderObj.put("id", id);
            payOrderObj.put("token", token);
            payOrderObj.put("user_address_id", user_address_id);
            if (product_ids != null) {
                payOrderObj.put("shoppingcart", product_ids);
            } else {
                JSONObject cartObject = new JSONObject();
                cartObject.put("id", goods_id);
                cartObject.put("number", 1);
                cartArray.add(cartObject);
                payOrderObj.put("shoppingcart", cartArray.toString());
            }

        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with whichever fields
            // were set.
            e.printStackTrace();
        }

        Gson gson = new Gson();
        // Gson writes the fastjson object through its Map interface, giving a plain JSON object
        // body with the four keys.
        String content = gson.toJson(payOrderObj);
        String url = "";
        // The same product_ids check as above picks the endpoint, so the body shape and the path
        // always match: the cart order path for a product list, the one-item path otherwise.
        if (product_ids != null) {

            url = "http://api.shop.example:20002/api/order/PlacingAnOrder";
        } else {
            url = "http://api.shop.example:20002/api/order/onePlacingAnOrder";

        }
        Log.e("TAG", "请求创建订单:" + url);

        // Posted as application/json; the response comes back under id 100.
        OkHttpUtils
                .postString()//
                .content(content)
                .url(url)
                .mediaType(MediaType.parse("application/json"))
                .id(100)
                .build()//
                .execute(new MyStringCallback());
    }

    /**
     * One callback serves all three requests; the int id given by OkHttpUtils tells which request
     * answered. The server's code field is checked before the id, so codes 207, 205 and 206 act
     * the same whichever request returned them.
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
            // A network failure only shows a toast; nothing retries and the flow stops where it
            // was.
            Toast.makeText(OrderPayActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            // An empty body is ignored without any message.
            if (!TextUtils.isEmpty(response)) {
                JSONObject mainObject = JSON.parseObject(response);
                String code = mainObject.getString("code");
                String msg = mainObject.getString("msg");
                String data = mainObject.getString("data");
                // Code 207 clears the stored user data and opens login; this screen is not
                // finished and stays underneath.
                if (code.equals("207")) {
                    Toast.makeText(OrderPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    loginActivity.setUserData("");
                    Intent intent = new Intent(OrderPayActivity.this, LoginActivity.class);
                    OrderPayActivity.this.startActivity(intent);
                } else if (code.equals("205")) {
                    // Code 205 shows the message and opens the order list with type 0; this screen
                    // is not finished.
                    Toast.makeText(OrderPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OrderPayActivity.this, OrderListActivity.class);
                    intent.putExtra("type", "0");
                    OrderPayActivity.this.startActivity(intent);
                } else if (code.equals("206")) {

                    // Code 206 opens the address list and arms isNewAddress, so creatOrder runs
                    // after the pick.
                    isNewAddress = true;
                    Intent intent = new Intent(OrderPayActivity.this, UserAddressListActivity.class);
                    intent.putExtra("from_activity", "OrderPayActivity");
                    startActivityForResult(intent, REQUEST_CODE_B);

                } else if (code.equals("200")) {

                    // Only code 200 parses data; the request id then selects which success case
                    // applies.
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (id == 101) {
                        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("userAddress"));
                        // No saved address: takes the same path as code 206, and the order waits
                        // for a pick.
                        if (jsonArray.isEmpty()) {
                            isNewAddress = true;
                            Intent intent = new Intent(OrderPayActivity.this, UserAddressListActivity.class);
                            intent.putExtra("from_activity", "OrderPayActivity");
                            startActivityForResult(intent, REQUEST_CODE_B);
                        } else {
                            // Only the first address in the array is used; another one can be
                            // chosen afterwards through the address views.
                            JSONObject addressObject = jsonArray.getJSONObject(0);
                            user_address_id = addressObject.getString("id");
                            // A missing id shows the add-address panel, yet creatOrder below still
                            // runs with an empty address id.
                            if (user_address_id == null) {
                                user_address_id = "";
                                ll_addAddress.setVisibility(View.VISIBLE);
                                ll_address.setVisibility(View.GONE);
                            } else {
                                ll_addAddress.setVisibility(View.GONE);
                                ll_address.setVisibility(View.VISIBLE);

                                String economize = addressObject.getString("economize");
                                String market = addressObject.getString("market");
                                String county = addressObject.getString("county");
                                String calculatedAddress = addressObject.getString("calculatedAddress");
                                String userAddressAll = economize + " " + market + " " + county + " " + calculatedAddress;

                                String contacts = addressObject.getString("contacts");
                                String phone = addressObject.getString("phone");
                                order_address_name.setText(contacts);
                                order_address_phone.setText(phone);
                                addressDetail.setText(userAddressAll);
                            }
                            Log.e("TAG", "获取地址成功去创建订单" + product_ids);
                            creatOrder();
                        }


                    } else if (id == 100) {
                        // The created order sits under data.list; its order_sn is kept for
                        // payOrder and its integral value is shown in the price field.
                        JSONObject orderObject = JSON.parseObject(jsonObject.getString("list"));
                        order_number = orderObject.getString("order_sn");
                        productPrice.setText(orderObject.getString("integral"));
                        // Goods come from data.goods and are handed to showData for the product
                        // list.
                        List<GoodsBean> goods_list = JSON.parseArray(jsonObject.getString("goods"), GoodsBean.class);
                        Log.e("TAG", "列表的数据" + goods_list);

                        showData(goods_list);
                        Log.e("TAG", "订单" + orderObject);
                    } else if (id == 102) {
                        // A successful payment opens the result screen; this screen stays in the
                        // back stack.
                        Toast.makeText(OrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(OrderPayActivity.this, OrderPayResultActivity.class);
                        OrderPayActivity.this.startActivity(intent);
                    }

                } else {
                    // Any other code only shows the server's message.
                    Toast.makeText(OrderPayActivity.this, msg, Toast.LENGTH_SHORT).show();

                }
            }

        }

    }

    /**
     * Creates the adapter on the first non-empty list and attaches a vertical LinearLayoutManager.
     * Later calls, such as a second create-order response, keep the first list and only log. Null
     * or empty lists are ignored.
     */
    private void showData(List<GoodsBean> list) {
        if (list != null && list.size() > 0) {
            if (goodsAdapter == null) {
                goodsAdapter = new ProductAdapter(this, list);
                Log.e("TAG", "showData" + recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(goodsAdapter);
            } else {
                Log.d("----", "添加页数");
            }
        }

    }
}
