/*
 * Binds TaskBean records to fragment_task_top_item rows, each showing a name followed by a
 * full-width colon and the bean's view count. The adapter works on the caller's list directly.
 * cleanData empties that list and addData appends to it, and each sends the matching range
 * notification so RecyclerView stays in step with the list.
 */
package com.tallalia.dulaimi.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.task.bean.TaskBean;

import java.util.List;

/*
 * 顶部视频列表 布局  的适配
 */
public class TaskItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<TaskBean> item_data;
    private OnItemClickListener onItemClickListener;

    public TaskItemAdapter(Context mContext, List<TaskBean> data) {
        this.mContext = mContext;
        this.item_data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.fragment_task_top_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).setData(item_data.get(i));
    }

    @Override
    public int getItemCount() {
        return item_data.size();
    }

    //清空数据
    public void cleanData() {
        // Notify first, while the size is still known; after clear() the range length would be 0.
        // With 4 items, positions 0 to 3 are reported removed.
        notifyItemRangeRemoved(0, item_data.size());
        item_data.clear();
    }

    //追加数据
    public void addData(List<TaskBean> data) {
        // Appends and reports the new rows as inserted. With 4 items plus 1 new, position 4 is
        // notified.
        item_data.addAll(item_data.size(), data);
        notifyItemRangeInserted(item_data.size() - data.size(), data.size());

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_top_name;
        private TextView tv_top_count;
        private TaskBean data;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_top_name = (TextView) itemView.findViewById(R.id.tv_top_name);
            tv_top_count = (TextView) itemView.findViewById(R.id.tv_top_count);
        }

        public void setData(TaskBean data) {
            // A name of "Daily" renders as "Daily：".
            tv_top_name.setText(data.getName() + "：");
            // Concatenating with a space yields a String, so setText treats the count as text
            // rather than as a resource id.
            tv_top_count.setText(data.getUserViewCount() + " ");
            Log.e("TAG", "获取顶部视频列表信息：" + data);
            this.data = data;
        }
    }

    /**
     * The listener is only stored; no view in this adapter is wired to call it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void setOnItemClickListener(TaskBean data, View view);
    }
}
