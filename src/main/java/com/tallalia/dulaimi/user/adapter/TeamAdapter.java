/*
 * Shows team members in a RecyclerView with nickname, video total, creation date, grade name and a
 * circular avatar. onBindViewHolder passes each bean to the holder's setData. That method fills
 * the text fields, starts a Glide load for the avatar, and tints the grade label and its badge
 * from the bean's colour string. cleanData and addData change the list object given to the
 * constructor and report the changed range.
 */
package com.tallalia.dulaimi.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.user.activity.TeamActivity;
import com.tallalia.dulaimi.user.bean.TeamBean;
import com.tallalia.dulaimi.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<TeamBean> item_data;

    public TeamAdapter(TeamActivity mContext, List<TeamBean> item_data){
        this.mContext = mContext;
        this.item_data = item_data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.user_team_list_item,null));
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
        notifyItemRangeRemoved(0,item_data.size());
        item_data.clear();
    }

    //将集合添加到item_data中，调用notifyItemRangeInserted通知新增的行
    public void addData(List<TeamBean> list) {
        // With 5 rows held and 3 added, size becomes 8 and the insert is reported from 8 - 3 = 5
        // for 3 rows.
        item_data.addAll(item_data.size(),list);
        // Appends to the end and reports the new rows as inserted.
        notifyItemRangeInserted(item_data.size() - list.size(), list.size());
    }

    //设置RecyclerView的点击监听事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //自己定义一个OnItemClickListener接口，实现和监听器一样的功能
    public interface OnItemClickListener{
        void setOnItemClickListener(TeamBean data, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_team_name,tv_team_video,tv_team_role,tv_team_time;
        private CircleImageView order_good_img;
        private TeamBean  data;
        public ViewHolder(View view) {
            super(view);
            tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);
            tv_team_video = (TextView) view.findViewById(R.id.tv_team_video);
            tv_team_role = (TextView) view.findViewById(R.id.tv_team_role);
            tv_team_time = (TextView) view.findViewById(R.id.tv_team_time);
            order_good_img=(CircleImageView) view.findViewById(R.id.order_good_img);

        }

        public void setData(final TeamBean  data) {
            tv_team_name.setText(data.getNickname());
            tv_team_video.setText("视频："+data.getVideoTotal());
            tv_team_time.setText(DateUtils.getDateToString(data.getCreatetime()));
            String user_grade_name = data.getUser_grade_name();
            tv_team_role.setText(user_grade_name);
            // Glide loads the avatar asynchronously with a request bound to mContext, so the image
            // can appear after the text. Rebinding the holder replaces the earlier request for
            // this view.
            Glide.with(mContext).load(data.getAvatar()).into(order_good_img);

            String color=data.getColorData();
            // Color.parseColor throws IllegalArgumentException on an unparseable string, so
            // getColorData must return a form such as "#RRGGBB".
            tv_team_role.setTextColor(Color.parseColor(color));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(color));
            // Alpha 0x19 (25 of 255, about 10%) gives a faint badge in the label's colour, with
            // 30-pixel corners.
            gradientDrawable.setAlpha(0x19);
            gradientDrawable.setCornerRadius(30);
            tv_team_role.setBackground(gradientDrawable);
            Log.e("TAG","获取战队列表："+data);
            this.data=data;
        }


    }
}
