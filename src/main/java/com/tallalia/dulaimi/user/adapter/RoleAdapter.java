/*
 * Shows role records in a RecyclerView, each row with its creation date, grade name, payment in
 * points and review status. onBindViewHolder hands each bean to the holder's setData. That method
 * formats the date through DateUtils, tints the grade name and its badge from the bean's colour
 * string, and maps the numeric status to a label and colour. cleanData and addData change the same
 * list object passed to the constructor and report the changed range to the RecyclerView.
 */
package com.tallalia.dulaimi.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.user.activity.TeamActivity;
import com.tallalia.dulaimi.user.bean.RoleItemBean;
import com.tallalia.dulaimi.utils.DateUtils;

import java.util.List;

public class RoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<RoleItemBean> item_data;

    public RoleAdapter(TeamActivity mContext, List<RoleItemBean> item_data){
        this.mContext = mContext;
        this.item_data = item_data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext,R.layout.order_list_role_item,null));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder.
        ViewHolder  holder1 = (ViewHolder) holder;
        holder1.setData(item_data.get(position));
    }

    public int getItemCount() {
        return item_data.size();
    }

    //清空数据
    public void cleanData() {
        // On an empty list the removal reports a range of zero rows.
        notifyItemRangeRemoved(0,item_data.size());
        item_data.clear();
    }

    //将集合添加到item_data中，调用notifyItemRangeInserted通知新增的行
    public void addData(List<RoleItemBean> list) {
        // With 5 rows held and 3 added, size becomes 8 and the notify call reports rows 5 to 7,
        // starting at 8 - 3.
        item_data.addAll(item_data.size(),list);
        // Appends to the end and reports only the new rows, as inserted.
        notifyItemRangeInserted(item_data.size() - list.size(), list.size());
    }

    //设置RecyclerView的点击监听事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //自己定义一个OnItemClickListener接口，实现和监听器一样的功能
    public interface OnItemClickListener{
        void setOnItemClickListener(RoleItemBean data, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView order_num,order_name,tv_integral,order_status,order_payNum;
        private ImageView order_good_img;
        private RoleItemBean  data;
        public ViewHolder(View view) {
            super(view);
            order_payNum = (TextView) view.findViewById(R.id.order_payNum);
            tv_integral = (TextView) view.findViewById(R.id.order_integral);
            order_name = (TextView) view.findViewById(R.id.order_name);
            order_status = (TextView) view.findViewById(R.id.order_status);
            order_good_img=(ImageView)view.findViewById(R.id.order_good_img);

        }

        public void setData(final RoleItemBean  data) {
            Log.e("TAG","获取角色信息："+data);
            Log.e("TAG","获取角色："+tv_integral);
            order_payNum.setText(DateUtils.getDateToString(data.getCreatetime()));
            order_name.setText(data.getGrade_name());
            tv_integral.setText(data.getPayment()+"积分");
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the bean must supply a form such as "#RRGGBB".
            String color=data.getColorData();
            order_name.setTextColor(Color.parseColor(color));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(color));
            // 0x19 is 25 of 255, about 10% opacity, so the badge is a faint pill in the text's own
            // colour with 30-pixel corners.
            gradientDrawable.setAlpha(0x19);
            gradientDrawable.setCornerRadius(30);
            order_name.setBackground(gradientDrawable);
            String status = "";
            // Statuses outside 0, 1 and 2 leave the status text and colour from whatever this
            // holder showed before.
            switch (data.getStatus()){
                case 0:
                    status = "未审核";
                    order_status.setText(status);
                    order_status.setTextColor(Color.GRAY);
                    break;
                case 1:
                    status = "审核通过";
                    order_status.setText(status);
                    order_status.setTextColor(Color.GRAY);
                    break;
                case 2:
                    status = "未通过";
                    order_status.setText(status);
                    order_status.setTextColor(Color.RED);
                    break;
            }
            this.data=data;
        }


    }
}
