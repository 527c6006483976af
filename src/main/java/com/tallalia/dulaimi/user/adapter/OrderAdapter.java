/*
 * Lists OrderMsg orders, each row showing the order number, creation time, a status label with
 * matching buttons, and a nested RecyclerView of that order's goods built with
 * OrderProductAdapter. Button, nested-list and row clicks all go to one OnItemClickListener with
 * the bound order and the clicked view, so the receiver tells actions apart by the view. Tapping a
 * goods item inside the nested list instead opens OrderDetailActivity with the whole order under
 * the "data" extra. cleanData and addData edit the caller's list in place and report range
 * changes.
 */
package com.tallalia.dulaimi.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;
import com.tallalia.dulaimi.user.activity.OrderDetailActivity;
import com.tallalia.dulaimi.user.activity.OrderListActivity;
import com.tallalia.dulaimi.user.bean.OrderMsg;
import com.tallalia.dulaimi.utils.DateUtils;
import com.tallalia.dulaimi.widget.MyDivider;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<OrderMsg> item_data;

    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    public final int LOADING = 1;//正在加载
    public final int LOADING_COMPLETE = 2;//加载完成
    public final int LOADING_END = 3;//加载到底
    private int loadState;


    /**
     * Only an OrderListActivity can be passed; it serves as the Context for inflating rows,
     * building nested adapters and starting activities.
     */
    public OrderAdapter(OrderListActivity mContext, List<OrderMsg> item_data) {
        this.mContext = mContext;
        this.item_data = item_data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(View.inflate(mContext, R.layout.order_list_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {//传递过来的数据
        OrderAdapter.ViewHolder viewHolder = (OrderAdapter.ViewHolder) holder;
        // Positions index item_data directly because this adapter adds no footer row.
        viewHolder.setData(item_data.get(position));

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but cleanData and addData call it without this check.
        return item_data == null ? 0 : item_data.size();
    }

    public void cleanData() {
        // Reported with the old size before clearing, e.g. 6 orders report range 0 to 5 and then
        // the list becomes empty.
        notifyItemRangeRemoved(0, item_data.size());
        item_data.clear();
    }

    public void addData(List<OrderMsg> list) {
        item_data.addAll(item_data.size(), list);
        // The insert start equals the old size: 10 orders plus 5 new gives an insert at 10 with
        // count 5.
        notifyItemRangeInserted(item_data.size() - list.size(), list.size());
    }

    public interface OnItemClickListener {
        void setOnItemClickListener(OrderMsg bean, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView order_num;//订单号
        private TextView order_payNum;//下单时间
        private TextView order_status;
        private Button btn_order_pay;
        private Button btn_order_cancle;
        private Button btn_order_sign;
        private RecyclerView recyclerview_list;
        private OrderMsg data;

        /**
         * Each listener is set up once and reads the data field at click time, so it reports the
         * order last bound by setData to this holder.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            order_num = (TextView) itemView.findViewById(R.id.order_num);
            order_payNum = (TextView) itemView.findViewById(R.id.order_payNum);
            order_status = (TextView) itemView.findViewById(R.id.order_status);
            btn_order_pay = (Button) itemView.findViewById(R.id.btn_order_pay);
            btn_order_cancle = (Button) itemView.findViewById(R.id.btn_order_cancle);
            btn_order_sign = (Button) itemView.findViewById(R.id.btn_order_sign);
            recyclerview_list = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            // Cancel, pay and sign buttons pass the same order as the row click; the receiver must
            // check the view it gets to know which action was asked for.
            btn_order_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.setOnItemClickListener(data, view);
                    }
                }
            });
            btn_order_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.setOnItemClickListener(data, view);
                    }
                }
            });

            btn_order_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.setOnItemClickListener(data, view);
                    }
                }
            });
            // Listens on the nested RecyclerView itself; taps on its goods rows are taken by those
            // rows' own listener set in setData.
            recyclerview_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("TAG", "点击了详情: 刷新111" + data);
                    if(onItemClickListener != null){
                        onItemClickListener.setOnItemClickListener(data,view);
                    }

                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        onItemClickListener.setOnItemClickListener(data,view);
                    }
                }
            });
        }

        public void setData(final OrderMsg data) {
            order_num.setText("订单号：" + data.getOrder_sn());
            order_payNum.setText("下单时间：" + DateUtils.getDateToString(data.getCreatetime()));
            // The sign button and status label are reset first because holders are reused; only
            // status 2 shows the sign button again, and the default case hides the label.
            btn_order_sign.setVisibility(View.GONE);
            order_status.setVisibility(View.VISIBLE);
            // For example status 2 sets the label blue, hides cancel and pay, and shows the sign
            // button; status 0 is the only case that shows cancel and pay.
            switch (data.getStatus()) {
                //订单状态 0未付款 1已付款 2已发货 3已收货
                case 0:
                    order_status.setText("待支付");
                    order_status.setTextColor(Color.RED);
                    btn_order_cancle.setVisibility(View.VISIBLE);
                    btn_order_pay.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    order_status.setText("已付款");
                    order_status.setTextColor(Color.GREEN);
                    btn_order_cancle.setVisibility(View.GONE);
                    btn_order_pay.setVisibility(View.GONE);
                    break;
                case 2:
                    order_status.setText("已发货");
                    order_status.setTextColor(Color.BLUE);
                    btn_order_cancle.setVisibility(View.GONE);
                    btn_order_pay.setVisibility(View.GONE);
                    btn_order_sign.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    order_status.setText("已完成");
                    order_status.setTextColor(Color.BLUE);
                    btn_order_cancle.setVisibility(View.GONE);
                    btn_order_pay.setVisibility(View.GONE);

                    break;
                default:
                    order_status.setVisibility(View.GONE);
                    break;
            }
            List<GoodsBean> goodsBeanList = data.getGoods();
            // A new nested adapter is created on every bind, holding this order's goods list.
            OrderProductAdapter goodsAdapter = new OrderProductAdapter(mContext, goodsBeanList);

            // A fresh layout manager is set on each bind as well, replacing the one from the
            // previous order.
            recyclerview_list.setLayoutManager(new LinearLayoutManager(mContext));
            // The nested RecyclerView is reused with the holder, so the divider is added only the
            // first time; adding it on every bind would stack dividers.
            if (recyclerview_list.getItemDecorationCount() == 0) {
                recyclerview_list.addItemDecoration(new MyDivider());
            }
            recyclerview_list.setAdapter(goodsAdapter);
            // Any goods item tap opens the detail screen for the whole order, using the final data
            // parameter; putExtra needs OrderMsg to be Serializable or Parcelable for this to
            // compile.
            goodsAdapter.setOnItemClickListener(new OrderProductAdapter.OnItemClickListener() {
                @Override
                public void setOnItemClickListener(GoodsBean bean, View view) {
                    Log.e("TAG", "点击了详情: 刷新11" + data);
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                }
            });
            // Set after the nested list is rebuilt, so the constructor's listeners report this
            // order from now on.
            this.data = data;
        }
    }
}
