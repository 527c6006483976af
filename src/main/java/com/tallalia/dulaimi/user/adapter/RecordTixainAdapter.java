/*
 * Shows withdrawal amounts in a RecyclerView and lets the user highlight one. A row tap updates
 * currentPosition and isClick, then notifyDataSetChanged rebinds every row. onBindViewHolder
 * highlights a row only when its position equals currentPosition and isClick is true, and the
 * holder's setData paints that row red and stores its bean in select_data. Callers read the choice
 * through getSelectData or getItemData.
 */
package com.tallalia.dulaimi.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.user.activity.WithdrawActivity;
import com.tallalia.dulaimi.user.bean.RecordTixainBean;

import java.util.List;

public class RecordTixainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Last tapped position, 0 before any tap. getItemData returns the bean at this position, and
     * onBindViewHolder sets each view's selected state from it whether or not the highlight is on.
     */
    private int mposition=0;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<RecordTixainBean> item_data;
    /**
     * Assigned only in ViewHolder.setData for a highlighted row. It therefore keeps the last
     * highlighted bean even after the highlight is turned off, and is null until such a row has
     * been bound.
     */
    private RecordTixainBean  select_data;
    private boolean isClick= true;
    /**
     * Because this starts at 0 with isClick true, row 0 is drawn highlighted before any tap.
     */
    private int currentPosition = 0;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setCurrentPosition(int currentPosition,boolean isClick) {
        this.currentPosition = currentPosition;
        this.isClick=isClick;
    }

    public RecordTixainAdapter(WithdrawActivity mContext, List<RecordTixainBean> item_data){
        this.mContext = mContext;
        this.item_data = item_data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecordTixainAdapter.ViewHolder holder=new RecordTixainAdapter.ViewHolder(View.inflate(mContext,R.layout.popupwindow_tixian_item,null));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mposition = holder.getAdapterPosition();
                Log.e("TAG","点击了第几个："+mposition);
                // Example: with row 2 highlighted, tapping 2 stores (2, false) and clears the
                // highlight, tapping 2 again stores (2, true), and tapping 4 instead stores (4,
                // true).
                if(!isClick){
                    // 点击事件  按钮不被选中 就被选中
                    setCurrentPosition(mposition,true);
                }else {
                    // 点击的下标等于当前选中的下标时取消选中
                    setCurrentPosition(mposition,getCurrentPosition() != mposition);
                }
                notifyDataSetChanged();
            }
        });

        return holder;

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecordTixainAdapter.ViewHolder  holder1 = (RecordTixainAdapter.ViewHolder) holder;
        boolean b;
        if(position == currentPosition && isClick){
            b=true;
        }else {
            b=false;
        }
        Log.e("TAG","是否选中："+b);
        Log.e("TAG","onBindViewHolder："+item_data.get(position));
        holder1.setData(item_data.get(position),b);
        holder.itemView.setSelected(position == mposition);
    }

    public int getItemCount() {
        return item_data.size();
    }

    public RecordTixainBean getItemData() {
        return item_data.get(mposition);
    }

    //清空数据
    public void cleanData() {
        // The removal is reported with the size before clearing, so an empty list reports a range
        // of zero rows.
        notifyItemRangeRemoved(0,item_data.size());
        item_data.clear();
    }

    //将集合添加到item_data中，调用notifyItemRangeInserted通知新增的行
    public void addData(List<RecordTixainBean> list) {
        // New items go at the end and are reported as inserted.
        item_data.addAll(item_data.size(),list);
        // With 5 rows held and 3 added, size becomes 8 and the insert is reported from 8 - 3 = 5
        // for 3 rows.
        notifyItemRangeInserted(item_data.size() - list.size(), list.size());
    }

    public RecordTixainBean getSelectData() {
        return select_data;
    }

    //设置RecyclerView的点击监听事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //自己定义一个OnItemClickListener接口，实现和监听器一样的功能
    public interface OnItemClickListener{
        void setOnItemClickListener(RecordTixainBean data, View view);

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is created per position and is only
        // reused for that same position.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView bt_money,tv_unit;
        private RecordTixainBean  data;
        public ViewHolder(View view) {
            super(view);
            bt_money= (TextView) view.findViewById(R.id.tv_money);
            tv_unit= (TextView) view.findViewById(R.id.tv_unit);

        }

        public void setData(final RecordTixainBean  data,boolean b) {
            bt_money.setText(data.getMoney());
            this.data=data;
            if(b){
                select_data=data;
                Log.e("TAG","选中提现金额："+data);
                bt_money.setTextColor(Color.argb(255,255,0,0));
                tv_unit.setTextColor(Color.argb(255,255,0,0));
            }else {
                bt_money.setTextColor(Color.argb(255,0,0,0));
                tv_unit.setTextColor(Color.argb(255,0,0,0));
            }
        }


    }
}
