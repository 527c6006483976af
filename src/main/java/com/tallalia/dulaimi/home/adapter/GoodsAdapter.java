/*
 * Feeds a RecyclerView with goods cards, each showing an image, a name, a price in points and a
 * redeemed count. The adapter keeps the caller's list by reference, so cleanData and addData
 * change that list in place and then report the changed range. Each card's view holder sets up its
 * two click listeners once and reads the bound item only when clicked. The buy button opens
 * OrderPayActivity with a goods_id extra, and a tap on the card opens GoodsInfoActivity with the
 * id under HomeRecycleAdapter.GOODS_BEAN.
 */
package com.tallalia.dulaimi.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;
import com.tallalia.dulaimi.main.GoodsInfoActivity;
import com.tallalia.dulaimi.main.OrderPayActivity;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GoodsBean> datas;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    public GoodsAdapter(Context context,List<GoodsBean> data) {
        // 数据源 和 上下文
        this.datas = data;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建布局
        View itemView = View.inflate(mContext, R.layout.item_hot_grid_view, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 根据position 进行数据加载
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.setData(datas.get(position)); // 从集合当中取数据
    }

    @Override
    public int getItemCount() {
        // 记录长度
        return datas.size();
    }


    public void cleanData() {
        // The size is taken before clear, since afterwards it is 0; e.g. 8 items are cleared and
        // positions 0 to 7 are reported removed.
        int removedCount = datas.size();
        datas.clear();

        notifyItemRangeRemoved(0, removedCount);
    }

    public void addData(List<GoodsBean> list) {
        datas.addAll(datas.size(), list);
        // New items start where the old list ended: 8 existing plus 4 added gives size 12, so
        // positions 8 to 11 are reported inserted.
        notifyItemRangeInserted(datas.size() - list.size(), list.size());
    }

    public  void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }
    interface OnItemClickListener{
        void setOnItemClickListener(GoodsBean goodsBean, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private GoodsBean data;
        private ImageView ivGov;
        private TextView tvDescGov;
        private TextView tvPriceGov;
        private Button tvtBuyBtn;
        private TextView tvChange;
        public ViewHolder( View view) {
            // 找子View
            super(view); // 必须传入itemView
            ivGov = (ImageView) view.findViewById(R.id.iv_hot);
            tvDescGov = (TextView) view.findViewById(R.id.tv_name);
            tvPriceGov = (TextView) view.findViewById(R.id.tv_price);
            tvChange = (TextView) view.findViewById(R.id.tv_good_info_price);
            tvtBuyBtn = (Button) view.findViewById(R.id.tv_buy_btn);
            // Listeners are made once per holder but read data at click time, so after recycling
            // they act on the item that setData bound last.
            tvtBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderPayActivity.class);

                    intent.putExtra("goods_id", data.getId());
                    mContext.startActivity(intent);
                }
            });
            // 设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                    intent.putExtra(HomeRecycleAdapter.GOODS_BEAN, data.getId());
                    mContext.startActivity(intent);
                }
            });
        }
        public void setData(GoodsBean data) {
            Log.e("TAG","adapter--setData"+data);
            this.data = data;
            Glide.with(mContext).load(data.getImage()).into(ivGov);
            tvDescGov.setText(data.getName());
            // The price is the integral value followed by the points unit, e.g. 50 becomes 50积分.
            tvPriceGov.setText(data.getIntegral()+"积分");
            tvChange.setText("已兑换"+data.getRedeemed_count()+"件");
        }
    }
}
