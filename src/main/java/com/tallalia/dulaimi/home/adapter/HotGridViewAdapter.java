/*
 * Supplies the cells of a GridView of hot goods from a list it holds by reference, so cleanData
 * and addData change the caller's list directly and then redraw the whole grid. getView reuses
 * recycled cells through a ViewHolder stored in the view's tag and binds the image, the name, the
 * raw integral value and the redeemed count. Each cell's buy button opens OrderPayActivity with
 * the goods id as goods_id, and tapping the cell opens GoodsInfoActivity with the id under
 * HomeRecycleAdapter.GOODS_BEAN.
 */
package com.tallalia.dulaimi.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.ResultBean;
import com.tallalia.dulaimi.main.GoodsInfoActivity;
import com.tallalia.dulaimi.main.OrderPayActivity;

import java.util.List;

public class HotGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ResultBean.HotInfoBean> data;

    public HotGridViewAdapter(Context mContext, List<ResultBean.HotInfoBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public void cleanData() {
        // An empty list is left alone and no redraw is requested.
        if (data.size() > 0) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the total after appending, which HomeRecycleAdapter keeps as its hot item count;
     * e.g. 8 held plus 8 given returns 16.
     */
    public int addData(List<ResultBean.HotInfoBean> list) {
        Log.e("TAG", "商品列表长度" + data.size());
        data.addAll(data.size(), list);
        notifyDataSetChanged();
        return data.size();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items have no stable id, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell gets its child views looked up once and stored in its tag; a recycled cell
        // takes them back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_hot_grid_view, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //通过viewHolder设置数据
        final ResultBean.HotInfoBean hotInfoBean = data.get(position);

        Glide.with(mContext).load(hotInfoBean.getImage()).into(viewHolder.ivHot);
        viewHolder.tvName.setText(hotInfoBean.getName());
        // Shows the integral string as it is, with no unit added.
        viewHolder.tvPrice.setText(hotInfoBean.getIntegral());
        viewHolder.tv_good_info_price.setText("已兑换"+hotInfoBean.getRedeemed_count()+"件");
        // Listeners are set again on every call because a recycled cell may now show another item,
        // and each listener captures the item at this position.
        viewHolder.tvtBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderPayActivity.class);

                intent.putExtra("goods_id", hotInfoBean.getId());
                mContext.startActivity(intent);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                intent.putExtra(HomeRecycleAdapter.GOODS_BEAN, hotInfoBean.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    class ViewHolder {
        private Button tvtBuyBtn;
        private ImageView ivHot;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tv_good_info_price;

        ViewHolder(View itemView) {
            ivHot = itemView.findViewById(R.id. iv_hot);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tv_good_info_price = itemView.findViewById(R.id.tv_good_info_price);
            tvtBuyBtn = itemView.findViewById(R.id.tv_buy_btn);
        }
    }
}
