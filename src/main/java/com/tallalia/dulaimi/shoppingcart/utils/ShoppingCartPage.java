/*
 * Binds the shared cart layout to two requests. getData reads token and id from LoginActivity's
 * stored user data, then sends a cart-list GET with request id 100 and a guess GET with id 101,
 * both answered by MyStringCallback. The callback branches on code: 207 clears the stored user and
 * opens LoginActivity; 200 fills the cart or the guess grid according to the request id; anything
 * else toasts msg. showCart stores cartList, which onClick turns into the JSON passed to
 * OrderPayActivity, so settling uses the last cart loaded.
 */
package com.tallalia.dulaimi.shoppingcart.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.OrderPayActivity;
import com.tallalia.dulaimi.shoppingcart.adapter.CartAdapter;
import com.tallalia.dulaimi.shoppingcart.adapter.GuessAdapter;
import com.tallalia.dulaimi.utils.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 购物车页面的内容，ShoppingCartFragment（底部标签）和 ShoppingCartActivity（商品详情进入）共用：
 * 用户的购物车列表、猜你喜欢、结算按钮。view 是包含 layout/shopping_cart_page 的根布局。
 */
public class ShoppingCartPage implements View.OnClickListener {

    private Context mContext;
    private RecyclerView rv_cart;
    private TextView tv_cart_empty;
    private RecyclerView rv_guess;
    private Button btn_cart_settle;
    /**
     * Fetched again on every getData. The callback uses it to clear user data on code 207.
     */
    private LoginActivity loginActivity;
    /**
     * Replaced by each cart response in showCart; it is null until the first one arrives.
     */
    private List<GoodsBean> cartList;

    public ShoppingCartPage(Context context, View view) {
        mContext = context;
        rv_cart = (RecyclerView) view.findViewById(R.id.rv_cart);
        tv_cart_empty = (TextView) view.findViewById(R.id.tv_cart_empty);
        rv_guess = (RecyclerView) view.findViewById(R.id.rv_guess);
        btn_cart_settle = (Button) view.findViewById(R.id.btn_cart_settle);
        // The cart is a vertical list; guess items form a two-column grid.
        rv_cart.setLayoutManager(new LinearLayoutManager(context));
        rv_guess.setLayoutManager(new GridLayoutManager(context, 2));
        btn_cart_settle.setOnClickListener(this);
    }

    /**
     * 请求购物车列表和猜你喜欢
     */
    public void getData() {
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        String token = "";
        String id = "";
        // Without stored user data, id and token stay empty, so the request still goes out as
        // "?id=&token=".
        if (!TextUtils.isEmpty(userData)) {
            JSONObject userObject = JSON.parseObject(userData);
            token = userObject.getString("token");
            id = userObject.getString("id");
        }
        // Example: id 7 and token abc give "?id=7&token=abc", appended to Constants.LIST_CART.
        // Values are not URL-encoded.
        String param = "?id=" + id + "&token=" + token;
        Log.e("TAG", "请求购物车列表:" + Constants.LIST_CART + "?id=" + id);
        // The two requests run independently and can answer in either order. The ids 100 and 101
        // set on them are what onResponse tests to route each reply.
        OkHttpUtils.get()
                .url(Constants.LIST_CART + param)
                .id(100)
                .build()
                .execute(new MyStringCallback());
        Log.e("TAG", "请求猜你喜欢:" + Constants.PRODUCT_GUESS);
        OkHttpUtils.get()
                .url(Constants.PRODUCT_GUESS)
                .id(101)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * 结算：把购物车的商品 [{"id":商品id,"number":数量}] 交给支付订单页
     */
    @Override
    public void onClick(View v) {
        if (v == btn_cart_settle) {
            JSONArray cartArray = new JSONArray();
            // Each item is mapped from its id and quantity; for example, id "5" with number 2
            // becomes {"id":"5","number":2}.
            for (GoodsBean goods : cartList) {
                JSONObject cartObject = new JSONObject();
                cartObject.put("id", goods.getId());
                cartObject.put("number", goods.getNumber());
                cartArray.add(cartObject);
            }
            Intent intent = new Intent(mContext, OrderPayActivity.class);
            // The array is passed as its JSON text under the product_ids extra.
            intent.putExtra("product_ids", cartArray.toString());
            mContext.startActivity(intent);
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
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG", "联网失败" + e.getMessage());
            Toast.makeText(mContext, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            // An empty body is ignored, leaving the views as they were.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            JSONObject mObject = JSON.parseObject(response);
            String code = mObject.getString("code");
            String msg = mObject.getString("msg");
            // code is read with getString, so both a string "207" and a numeric 207 in the JSON
            // match.
            if (code.equals("207")) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                //清空本地用户信息
                loginActivity.setUserData("");
                //退出到登陆界面
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            } else if (code.equals("200")) {
                // data is parsed again from its string form, and both branches read its "list"
                // entry.
                JSONObject dataObj = JSON.parseObject(mObject.getString("data"));
                if (id == 100) {
                    //每行是 {"id":购物车id,"goods_id":商品id,"number":数量,"goods":商品}
                    JSONArray rows = dataObj.getJSONArray("list");
                    List<GoodsBean> goodsList = new ArrayList<>();
                    // For each row, the nested goods object becomes a GoodsBean and the row's
                    // number replaces the default 1.
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        GoodsBean goods = row.getObject("goods", GoodsBean.class);
                        // getIntValue gives 0 when number is missing.
                        goods.setNumber(row.getIntValue("number"));
                        goodsList.add(goods);
                    }
                    // Also called with an empty list, which switches the page to the empty view.
                    showCart(goodsList);
                } else if (id == 101) {
                    // Guess items keep GoodsBean's default number of 1. A new GuessAdapter
                    // replaces the old one on every load.
                    List<GoodsBean> guessList = JSON.parseArray(dataObj.getString("list"), GoodsBean.class);
                    rv_guess.setAdapter(new GuessAdapter(mContext, guessList));
                }
            } else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An empty list hides the list and the settle button and shows the empty text; otherwise the
     * reverse, with a new CartAdapter bound to the same list that onClick later reads.
     */
    private void showCart(List<GoodsBean> goodsList) {
        cartList = goodsList;
        if (goodsList.size() == 0) {
            rv_cart.setVisibility(View.GONE);
            btn_cart_settle.setVisibility(View.GONE);
            tv_cart_empty.setVisibility(View.VISIBLE);
        } else {
            tv_cart_empty.setVisibility(View.GONE);
            rv_cart.setVisibility(View.VISIBLE);
            btn_cart_settle.setVisibility(View.VISIBLE);
            rv_cart.setAdapter(new CartAdapter(mContext, goodsList));
        }
    }
}
