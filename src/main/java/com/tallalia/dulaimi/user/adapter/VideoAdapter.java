/*
 * Shows video records in a RecyclerView with four columns: score, channel name, date, and a
 * success or failure status. onBindViewHolder passes each bean to the holder's setData. cleanData
 * and addData change the list object given to the constructor and report the changed range.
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
import com.tallalia.dulaimi.user.activity.VideoActivity;
import com.tallalia.dulaimi.user.bean.VideoBean;
import com.tallalia.dulaimi.utils.DateUtils;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<VideoBean> item_data;

    public VideoAdapter(VideoActivity mContext, List<VideoBean> item_data){
        this.mContext = mContext;
        this.item_data = item_data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext,R.layout.user_video_list_item,null));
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
    public void addData(List<VideoBean> list) {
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
        void setOnItemClickListener(VideoBean data, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_record_data_1,tv_record_data_2,tv_record_data_3,tv_record_data_4;
        private VideoBean  data;
        public ViewHolder(View view) {
            super(view);
            tv_record_data_1 = (TextView) view.findViewById(R.id.tv_record_data_1);
            tv_record_data_2 = (TextView) view.findViewById(R.id.tv_record_data_2);
            tv_record_data_3 = (TextView) view.findViewById(R.id.tv_record_data_3);
            tv_record_data_4 = (TextView) view.findViewById(R.id.tv_record_data_4);
        }

        public void setData(final VideoBean  data) {
            tv_record_data_1.setText(data.getScore());
            tv_record_data_2.setText(data.getChannelName());
            // Each space in the formatted date is replaced with a line break, so its parts stack
            // on separate lines.
            tv_record_data_3.setText(DateUtils.getDateToString(data.getCreatetime()).replace(" ", "\n").replace(" ", "\n"));
            // Status 0 shows red failure text and status 1 shows green success text. Any other
            // value keeps the text and colour this holder showed before.
            switch (data.getStatus()){
                case 0:
                    tv_record_data_4.setText("失败");
                    tv_record_data_4.setTextColor(Color.RED);
                    break;
                case 1:
                    tv_record_data_4.setText("成功");
                    tv_record_data_4.setTextColor(Color.GREEN);
                    break;
            }
            Log.e("TAG","获取视频列表信息："+data);
            this.data=data;
        }


    }
}
