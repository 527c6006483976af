/*
 * Bottom-tab fragment that inflates fragment_shopping_cart in initView and hands it to a
 * ShoppingCartPage. onResume then asks that page to reload.
 */
package com.tallalia.dulaimi.shoppingcart.fragment;

import android.view.View;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.base.BaseFragment;
import com.tallalia.dulaimi.shoppingcart.utils.ShoppingCartPage;

/**
 * 购物车（底部第三个标签）
 */
public class ShoppingCartFragment extends BaseFragment {

    private ShoppingCartPage shoppingCartPage;

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_shopping_cart, null);
        // Built in initView, which BaseFragment runs from onCreateView, so shoppingCartPage exists
        // before onResume calls getData.
        shoppingCartPage = new ShoppingCartPage(mContext, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次回到页面刷新购物车
        shoppingCartPage.getData();
    }
}
