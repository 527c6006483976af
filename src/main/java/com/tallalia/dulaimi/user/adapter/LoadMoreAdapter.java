/*
 * Wraps another RecyclerView adapter and adds one footer row after its items to show a loading
 * state. getItemCount adds one to the inner count, getItemViewType marks the last position as the
 * footer, and creating and binding every other position is passed to the inner adapter with the
 * same position. The footer text comes from loadState, which setLoadState changes before redrawing
 * the list.
 */
package com.tallalia.dulaimi.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.dulaimi.R;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter adapter;
    private Context context;

    /**
     * Every non-footer position reports TYPE_ITEM, so the wrapped adapter receives this value as
     * its viewType instead of its own types.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    public final int LOADING = 1;//正在加载
    public final int LOADING_COMPLETE = 2;//加载完成
    public final int LOADING_END = 3;//加载到底
    /**
     * Starts at 0, which matches no case, so the footer stays hidden until setLoadState is called
     * with 1, 2 or 3.
     */
    private int loadState;


    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 inner items the count is 5 and position 4 is the footer; with an empty inner
        // adapter position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_view, parent, false);
            return new FootViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            // Only positions below the inner count get this type, so they index the inner adapter
            // directly.
            return adapter.onCreateViewHolder(parent, viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {//传递过来的数据
        if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING://加载更多状态
                    footHolder.foot_tv.setVisibility(View.VISIBLE);
                    footHolder.foot_tv.setText("正在加载中");
                    break;
                case LOADING_COMPLETE://加载完成
                    footHolder.foot_tv.setVisibility(View.VISIBLE);
                    footHolder.foot_tv.setText("加载完成");
                    break;
                case LOADING_END://加载到底
                    footHolder.foot_tv.setVisibility(View.VISIBLE);
                    footHolder.foot_tv.setText("亲！到底线了~~~");
                    break;
                default:
                    footHolder.foot_tv.setVisibility(View.GONE);
                    break;
            }
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null inner adapter gives 0 rows, so not even the footer is shown.
        return adapter == null ? 0 : adapter.getItemCount() + 1;
    }

    //刷新FootView 状态
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Redraws every row, not just the footer, so all inner rows are bound again.
        notifyDataSetChanged();
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView foot_tv;

        public FootViewHolder(View itemView) {
            super(itemView);
            foot_tv = (TextView) itemView.findViewById(R.id.foot_tv);
        }
    }

}
