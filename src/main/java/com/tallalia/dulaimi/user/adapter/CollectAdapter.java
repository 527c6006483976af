/*
 * Shows CollectBean items in a RecyclerView, each row loading its GoodsBean image with Glide and
 * showing the goods name and integral value. The adapter keeps the list passed to its constructor,
 * so cleanData and addData change that same list and then report the affected range so rows
 * animate. Tapping a row opens GoodsInfoActivity with the row's goods id under the "goods_bean"
 * extra, taken from the data that setData stored in the holder.
 */
package com.tallalia.dulaimi.user.adapter;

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

public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CollectBean> datas;
    private Context mContext;


    /**
     * The list must be non-null, because getItemCount, cleanData and addData call it without a
     * check.
     */
    public CollectAdapter(Context mContext, List<CollectBean> datas) {
        this.mContext = mContext;
        this.datas = datas;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.user_collect_item, null));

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
        // The removal is reported with the old size before the list is emptied, e.g. 5 rows report
        // range 0 to 4 and then the list drops to 0.
        notifyItemRangeRemoved(0, datas.size());
        datas.clear();
    }

    public void addData(List<CollectBean> list) {
        datas.addAll(datas.size(), list);
        // Start index is the size after appending minus the added count, which is the old size: 3
        // existing plus 2 new gives an insert at 3 with count 2.
        notifyItemRangeInserted(datas.size() - list.size(), list.size());
    }

    interface OnItemClickListener {
        void setOnItemClickListener(CollectBean collectBean, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CollectBean data;
        private ImageView ivGov;
        private TextView tvDescGov;
        private TextView tvPriceGov;

        public ViewHolder(final View view) {
            super(view);
            ivGov = (ImageView) view.findViewById(R.id.iv_gov);
            tvDescGov = (TextView) view.findViewById(R.id.tv_desc_gov);
            tvPriceGov = (TextView) view.findViewById(R.id.tv_price);
            // Attached once per holder and reads the holder's data field only at click time, so a
            // recycled holder opens the goods last bound by setData.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                    intent.putExtra("goods_bean", data.getGoods_id());
                    mContext.startActivity(intent);
                }
            });
        }

        public void setData(CollectBean data) {
            // All three shown values come from the nested goods object, so a record whose getGoods
            // returns null fails at the Glide call below.
            GoodsBean goods = data.getGoods();
            Log.e("TAG", "adapter--setData" + data);
            // Stored so the click handler built in the constructor sends this row's goods id.
            this.data = data;
            Glide.with(mContext).load(goods.getImage()).into(ivGov);
            tvDescGov.setText(goods.getName());
            tvPriceGov.setText(goods.getIntegral() + "积分");
        }
    }

}
