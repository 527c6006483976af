/*
 * Shows the goods of one order as rows with the integral paid, the name and an image loaded with
 * Glide. OrderAdapter creates one per order row, passes that order's goods list and sets the
 * listener; tapping a row hands the bound GoodsBean and the view to that listener if one is set.
 * cleanData and addData change the list given to the constructor and report the affected range.
 */
package com.tallalia.dulaimi.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;

import java.util.List;

public class OrderProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<GoodsBean> datas;


    /**
     * The list must be non-null, since getItemCount calls size without a check; OrderAdapter
     * passes the order's getGoods result.
     */
    public OrderProductAdapter(Context mContext, List<GoodsBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.order_list_item_product, null));

    }

    //绑定视图
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        myHolder.setData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    //点击事件
    private OnItemClickListener onItemClickListener;

    public void cleanData() {
        // Reported with the old size before clearing, e.g. 3 goods report range 0 to 2.
        notifyItemRangeRemoved(0, datas.size());
        datas.clear();
    }

    public void addData(List<GoodsBean> list) {
        datas.addAll(datas.size(), list);
        // The insert start equals the old size: 2 goods plus 1 new gives an insert at 2 with count
        // 1.
        notifyItemRangeInserted(datas.size() - list.size(), list.size());
    }

    /**
     * Package-private, so only code in this package, such as OrderAdapter, can implement it.
     */
    interface OnItemClickListener {
        void setOnItemClickListener(GoodsBean goodsBean, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView order_integral;
        private TextView order_name;
        private ImageView order_good_img;
        private GoodsBean data;

        public ViewHolder(final View itemView) {
            super(itemView);
            order_integral = (TextView) itemView.findViewById(R.id.order_integral);
            order_name = (TextView) itemView.findViewById(R.id.order_name);
            order_good_img = (ImageView) itemView.findViewById(R.id.order_good_img);
            // Set once per holder and reads data at click time, so a recycled holder reports the
            // item it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.setOnItemClickListener(data, view);
                    }
                }
            });
        }

        public void setData(GoodsBean data) {
            Log.e("TAG", "adapter--setData" + data);
            // Stored before filling the views so the click listener reports this goods item.
            this.data = data;
            order_integral.setText("实付：" +data.getIntegral());
            String desc = data.getName();
            order_name.setText(desc);
            Glide.with(mContext).load(data.getImage()).into(order_good_img);
        }
    }

}
