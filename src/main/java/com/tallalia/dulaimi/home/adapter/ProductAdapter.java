/*
 * Binds a list of GoodsBean items to RecyclerView rows, each showing an image, a name and a points
 * price, and opens GoodsInfoActivity with the tapped item's id. The adapter keeps the caller's
 * list and changes it in place: addData appends a page and reports only the inserted range, and
 * cleanData empties it. Each ViewHolder keeps the bean it was bound to last, so its click handler
 * uses the item that row currently shows.
 */
package com.tallalia.dulaimi.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;
import com.tallalia.dulaimi.main.GoodsInfoActivity;
import com.tallalia.dulaimi.user.bean.CollectBean;

import java.util.List;

/**
 * 商品 适配器
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    // 上下文
    private Context mContext;
    // 数据源
    private List<GoodsBean> datas;

    private OnItemClickListener onItemClickListener;

    /**
     * 构造器
     *
     * @param mContext
     * @param datas
     */

    public ProductAdapter(Context mContext, List<GoodsBean> datas) {
        this.mContext = mContext;
        // The list is stored by reference, not copied, so addData and cleanData also change the
        // list the caller passed in.
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item layout; viewType is ignored.
        return new ViewHolder(View.inflate(mContext, R.layout.user_collect_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GoodsBean goodsBean = datas.get(position);
        viewHolder.setData(goodsBean);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void cleanData() {

        // The removal is reported before clearing because datas.size() must still hold the old
        // count; after clear() it would be 0 and no rows would be reported removed.
        notifyItemRangeRemoved(0, datas.size());
        datas.clear();
    }

    // 加载更多数据
    public void addData(List<GoodsBean> list) {

        datas.addAll(datas.size(), list);

        // The new rows start at the old size. Example: 10 items plus a page of 5 gives size 15, so
        // this reports an insert of 5 rows starting at position 10.
        notifyItemRangeInserted(datas.size() - list.size(), list.size());

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void setOnItemClickListener(CollectBean data, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivGov;
        private TextView tvDescGov;
        private TextView tvPriceGov;
        private GoodsBean data;

        public ViewHolder(View view) {
            super(view);
            ivGov = view.findViewById(R.id.iv_gov);
            tvDescGov = view.findViewById(R.id.tv_desc_gov);
            tvPriceGov = view.findViewById(R.id.tv_price);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                    // The extra is the goods id, taken from the bean set by the latest setData
                    // call for this row.
                    intent.putExtra("goods_bean", data.getId());
                    mContext.startActivity(intent);
                }
            });
        }

        public void setData(GoodsBean goodsBean) {
            Log.e("TAG", "adapter--setData" + goodsBean);
            data = goodsBean;
            /**
             * 根据数据展示数据
             */
            Glide.with(mContext).load(goodsBean.getImage()).into(ivGov);
            tvDescGov.setText(goodsBean.getName());
            // The price shows the integral value followed by the points suffix; for example, 200
            // is shown as 200积分.
            tvPriceGov.setText(goodsBean.getIntegral() + "积分");
        }
    }
}
