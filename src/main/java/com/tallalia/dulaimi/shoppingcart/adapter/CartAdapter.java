/*
 * RecyclerView adapter over a caller-supplied GoodsBean list. Each row inflates
 * shopping_cart_item, loads the image with Glide, and shows name, points and quantity. The list is
 * held by reference, so later changes appear only after a notify call or a new adapter;
 * ShoppingCartPage builds a new adapter on every load.
 */
package com.tallalia.dulaimi.shoppingcart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;

import java.util.List;

/**
 * 购物车列表：每行是一件商品，number 是它在购物车里的数量
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
    /**
     * The same list object that ShoppingCartPage stores as cartList; it is not copied.
     */
    private List<GoodsBean> datas;
    private Context mContext;

    public CartAdapter(Context context, List<GoodsBean> data) {
        this.mContext = context;
        this.datas = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets layout params suited to the
        // RecyclerView.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shopping_cart_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodsBean data = datas.get(position);
        // Glide loads into the row's ImageView and replaces any request left from a recycled row.
        Glide.with(mContext).load(data.getImage()).into(holder.iv_cart_image);
        holder.tv_cart_name.setText(data.getName());
        // integral is shown as received with 积分 appended; for example, "100" becomes "100积分".
        holder.tv_cart_integral.setText(data.getIntegral() + "积分");
        // The quantity is prefixed with x; for example, number 3 shows as "x3".
        holder.tv_cart_number.setText("x" + data.getNumber());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The findViewById lookups run once per holder, not on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_cart_image;
        private TextView tv_cart_name;
        private TextView tv_cart_integral;
        private TextView tv_cart_number;

        public ViewHolder(View view) {
            super(view);
            iv_cart_image = (ImageView) view.findViewById(R.id.iv_cart_image);
            tv_cart_name = (TextView) view.findViewById(R.id.tv_cart_name);
            tv_cart_integral = (TextView) view.findViewById(R.id.tv_cart_integral);
            tv_cart_number = (TextView) view.findViewById(R.id.tv_cart_number);
        }
    }
}
