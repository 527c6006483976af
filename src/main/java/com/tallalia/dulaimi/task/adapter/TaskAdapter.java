/*
 * Binds a list of TaskBean records to fragment_task_list_item rows, each showing a nickname, a
 * "viewed/count" progress text and an action button. The adapter holds the caller's list itself
 * rather than a copy. cleanData and addData change that list and send range notifications, while
 * changes made elsewhere are not notified. Each ViewHolder keeps the bean last bound to it, and a
 * button tap passes that bean and the tapped view to whatever listener setOnItemClickListener
 * registered.
 */
package com.tallalia.dulaimi.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.task.bean.TaskBean;

import java.util.List;
import java.util.Random;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<TaskBean> item_data;
    private OnItemClickListener onItemClickListener;
    public TaskAdapter(Context mContext, List<TaskBean> data) {
        this.mContext = mContext;
        this.item_data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the row is created detached and RecyclerView attaches it
        // later.
        return new ViewHolder(View.inflate(mContext,R.layout.fragment_task_list_item,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder)viewHolder).setData(item_data.get(i),i);
    }

    @Override
    public int getItemCount() {
        return item_data.size();
    }

    //清空数据
    public void cleanData(){
        // The removal is notified before clearing because the range length is read from the list
        // size, which is 0 after clear(). With 5 items, positions 0 to 4 are reported removed.
        notifyItemRangeRemoved(0, item_data.size());
        item_data.clear();
    }

    //追加数据
    public void addData(List<TaskBean> data){
        // New items go at the end and are reported as inserted. With 3 items plus 2 new,
        // positions 3 and 4 are notified.
        item_data.addAll(item_data.size(),data);
        notifyItemRangeInserted(item_data.size() - data.size(), data.size());

    }
     /**
      * The holder is an inner class, so the click handler reads the adapter's current listener at
      * tap time, not at creation time.
      */
     class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvNickName;
        private TextView tv_record_data_2;
        private Button btn_record_data_3;
        private TaskBean data;
        public ViewHolder(View itemView) {
            super(itemView);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_record_data_1);
            tv_record_data_2 = (TextView) itemView.findViewById(R.id.tv_record_data_2);
            btn_record_data_3 = (Button) itemView.findViewById(R.id.btn_record_data_3);
            //给视频列表里的自定义 按键 设置监听事件
            btn_record_data_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener registered, taps on the button are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.setOnItemClickListener(data,view);
                    }
                }
            });
        }
        public void setData(TaskBean data,int i){
            int num = new Random().nextInt(26);
            Log.e("TAG", "获取视频列表信息：" + data);
            // Shows views over the random count, so a view count of 3 and a random count of 10
            // renders as "3/10".
            tv_record_data_2.setText(data.getUserViewCount()+"/"+data.getRandomcount());
            tvNickName.setText(data.getNickName());
            // Stored so that the click listener, which is attached once per holder, reports the
            // bean currently bound even after a recycled holder is rebound to another row.
            this.data = data;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void setOnItemClickListener(TaskBean data, View view);
    }
}
