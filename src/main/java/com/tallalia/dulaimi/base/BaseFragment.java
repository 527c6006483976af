/*
 * Base fragment that fixes the setup order. onCreate stores the hosting Activity as mContext,
 * onCreateView returns the subclass's initView result, and onActivityCreated calls initData. As a
 * result, initView can already use mContext, and initData runs after the view exists.
 */
package com.tallalia.dulaimi.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreate 取上下文，onCreateView 由子类的 initView 给出视图，
 * onActivityCreated 之后再由 initData 加载数据。
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onCreateView, so initView may inflate with mContext.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflater, container and saved state are not used; initView builds the view on its
        // own.
        return initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 创建本页的视图
     */
    public abstract View initView();

    /**
     * 视图创建后加载数据，子类按需重写
     */
    public void initData() {
    }
}
