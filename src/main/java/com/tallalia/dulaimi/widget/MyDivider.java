/*
 * ItemDecoration that reserves space under every child in getItemOffsets and paints a light grey
 * bar into that space in onDraw. Both use the same dividerHeight, so the bar fills exactly the gap
 * without covering any item.
 */
package com.tallalia.dulaimi.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每一项下方一条 1dp 的浅灰线
 */
public class MyDivider extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int dividerHeight;

    public MyDivider() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#EEEEEE"));
        paint.setStyle(Paint.Style.FILL);
        // Uses the system display density, rounded and never below 1px: density 2.75 gives 3px,
        // 0.75 rounds to 1px, 0.4 is raised to 1px.
        dividerHeight = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever super set, so every item, including the last, gets only the bottom
        // gap.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The bar spans the list's padded width, not the full view width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding bottomMargin puts the bar below the child's margin, at the top of the
            // reserved offset.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
