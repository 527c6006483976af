/*
 * Compound view that inflates number_add_sub_view into itself and keeps an int count between 1 and
 * maxValue. The add and sub buttons change the count by one within those bounds, update the text,
 * then notify the listener. setValue changes count and text with no bounds check and no callback.
 */
package com.tallalia.dulaimi.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallalia.dulaimi.R;

/**
 * 数量加减控件：减号按钮、当前数量、加号按钮，数量在 1 到最大值之间
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    private Button btn_sub;
    private Button btn_add;
    private TextView tv_count;
    /**
     * Starts at 1, and the constructor writes it to the text view.
     */
    private int value = 1;
    /**
     * Defaults to 0, so until setMaxValue is called the add button does nothing. For example,
     * maxValue 3 lets the count go 1, 2, 3 and then stop.
     */
    private int maxValue;
    private OnNumberChangeListener onNumberChangeListener;

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Passing this as the root attaches the inflated buttons and text as children, which is
        // why the findViewById calls below find them.
        View.inflate(context, R.layout.number_add_sub_view, this);
        btn_sub = (Button) findViewById(R.id.btn_sub);
        btn_add = (Button) findViewById(R.id.btn_add);
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_sub.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        tv_count.setText(String.valueOf(value));
    }

    @Override
    public void onClick(View v) {
        if (v == btn_add) {
            // Checked before changing, so the add button never lifts the count past maxValue. The
            // listener receives the new value.
            if (value < maxValue) {
                setValue(value + 1);
                if (onNumberChangeListener != null) {
                    onNumberChangeListener.addNumber(this, value);
                }
            }
        } else if (v == btn_sub) {
            // The lower bound is 1, so pressing sub at 1 neither changes the count nor calls the
            // listener.
            if (value > 1) {
                setValue(value - 1);
                if (onNumberChangeListener != null) {
                    onNumberChangeListener.subNumner(this, value);
                }
            }
        }
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Accepts any value, including 0 or one above maxValue, and calls no listener.
     */
    public void setValue(int value) {
        this.value = value;
        tv_count.setText(String.valueOf(value));
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    /**
     * 数量变化的监听：加一后回调 addNumber，减一后回调 subNumner，参数是变化后的数量
     */
    public interface OnNumberChangeListener {
        void addNumber(View view, int number);

        void subNumner(View view, int number);
    }
}
