/*
 * Adapts a list of goods to a RecyclerView, inflating a grid item layout per row and filling in
 * each product's name and integral price. The list passed to the constructor is kept as is, and
 * cleanData and addData modify it in place, then tell the RecyclerView which range changed. A
 * click listener can be registered and is stored for later use.
 */
package com.tallalia.dulaimi.shoppingcart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;
import com.tallalia.dulaimi.task.bean.TaskBean;

import java.util.List;

public class GuessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GoodsBean> item_data;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is kept by reference, so clearing or adding here changes the caller's list too.
     */
    public GuessAdapter(Context c, List<GoodsBean> data) {
        mContext = c;
        item_data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // With a null parent, the layout_* attributes on the item's root view are not applied.
        return new ViewHolder(View.inflate(mContext, R.layout.item_hot_grid_view, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        ((ViewHolder) viewHolder).setData(item_data.get(i));

    }

    @Override
    public int getItemCount() {
        return item_data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private GoodsBean data;
        private ImageView ivHot;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tv_good_info_price;

        public ViewHolder(View itemView) {

            super(itemView);


            ivHot = (ImageView) itemView.findViewById(R.id.iv_hot);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tv_good_info_price = (TextView) itemView.findViewById(R.id.tv_good_info_price);
        }

        public void setData(GoodsBean data) {
            tvName.setText(data.getName());
            // Shows the integral value followed by the "积分" suffix, so 50 becomes "50积分".
            tvPrice.setText(data.getIntegral() + "积分");
            this.data = data;
        }
    }


    public  void cleanData() {
        // The removal count is read before the list is cleared, since afterwards it would be zero.
        notifyItemRangeRemoved(0, item_data.size());
        item_data.clear();
    }

    public  void addData(List<GoodsBean> data) {
        item_data.addAll(item_data.size(), data);
        // The start index is worked out after adding: 5 existing plus 3 new gives size 8, so 3
        // items are inserted at position 5.
        notifyItemRangeInserted(item_data.size() - data.size(), data.size());
    }

    public  void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void setOnItemClickListener(TaskBean listBean, View v);
    }
}
