/*
 * Gives every RecyclerView item the same 15-pixel space on all four sides by filling outRect in
 * getItemOffsets.
 */
package com.tallalia.dulaimi.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemOffsetUtils extends RecyclerView.ItemDecoration {
    //定义内边距
    private int itemOffset = 15;
    public void ItemOffsetDecoration(int mItemOffset) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // super sets all four sides to zero, and the line below then overwrites them. Because
        // neighbouring items each add 15 px, the gap between two items is 30 px, while the list
        // edges get only 15 px.
        super.getItemOffsets(outRect, view, parent, state);
        //四边设置相同的内边距
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
