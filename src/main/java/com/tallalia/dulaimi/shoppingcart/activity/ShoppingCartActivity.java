/*
 * Standalone Activity that shows the shared cart content. It inflates activity_shopping_cart,
 * titles the top bar, wires the back button to finish, and hands its decor view to a
 * ShoppingCartPage, which onResume asks to load.
 */
package com.tallalia.dulaimi.shoppingcart.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.shoppingcart.utils.ShoppingCartPage;

/**
 * 购物车（从商品详情进入）
 */
public class ShoppingCartActivity extends Activity implements View.OnClickListener {

    private ImageButton ibGoodInfoBack;
    private ShoppingCartPage shoppingCartPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two version tests are exclusive, so exactly one runs. Below API 23 the status bar is
        // painted black; from API 23 the light-status-bar flag turns its icons dark.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_shopping_cart);

        TextView top_bar_text = (TextView) findViewById(R.id.top_bar_text);
        top_bar_text.setText("购物车");
        ibGoodInfoBack = (ImageButton) findViewById(R.id.ib_good_info_back);
        ibGoodInfoBack.setOnClickListener(this);

        // Must follow setContentView, because the decor view then contains the inflated layout
        // whose views ShoppingCartPage looks up by id.
        shoppingCartPage = new ShoppingCartPage(this, getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次回到页面刷新购物车
        shoppingCartPage.getData();
    }

    @Override
    public void onClick(View v) {
        if (v == ibGoodInfoBack) {
            finish();
        }
    }
}
