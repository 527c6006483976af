/*
 * Makes a GridView report the full height of all its rows, so inside a scrolling parent it shows
 * every row instead of one.
 */
package com.tallalia.dulaimi.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 
 * 自定义GridView,不重写此方法，GridView只能显示一行的数据
 * 
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so the size must fit in the rest:
        // Integer.MAX_VALUE >> 2 is 536870911, and AT_MOST lets the grid take as much height as
        // its rows need up to that.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        //这个参数设置的数越大所显示的行数越多
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
