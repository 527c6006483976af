/*
 * Lists RecordBean integral changes for RecordListActivity, and the type given to the constructor
 * decides how every row is worded. Type 0 rows show a minus sign and a name from the record's own
 * type code; types 1 and 2 show a plus sign and a status from the record's status; type 3 shows a
 * plus sign with the tip view visible. cleanData and addData edit the caller's list and report the
 * affected ranges.
 */
package com.tallalia.dulaimi.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.user.activity.RecordListActivity;
import com.tallalia.dulaimi.user.bean.RecordBean;
import com.tallalia.dulaimi.utils.DateUtils;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<RecordBean> item_data;

    /**
     * Fixed for the adapter's life; values 0 to 3 select the row wording in setData, and any other
     * value sets only the time.
     */
    private int type;

    public RecordAdapter(RecordListActivity mContext, List<RecordBean> item_data, int type) {
        this.mContext = mContext;
        this.item_data = item_data;
        this.type = type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.user_record_list_item, null));

    }

    //绑定视图
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        myHolder.setData(item_data.get(position));
    }

    @Override
    public int getItemCount() {
        return item_data.size();
    }

    //点击事件
    private OnItemClickListener onItemClickListener;

    public void cleanData() {
        // Reported with the old size before clearing, e.g. 20 records report range 0 to 19.
        notifyItemRangeRemoved(0, item_data.size());
        item_data.clear();
    }

    public void addData(List<RecordBean> list) {
        item_data.addAll(item_data.size(), list);
        Log.e("TAG", "追加数据："+item_data );
        // The insert start equals the old size: 20 records plus 10 new gives an insert at 20 with
        // count 10.
        notifyItemRangeInserted(item_data.size() - list.size(), list.size());
    }

    public interface OnItemClickListener {
        void setOnItemClickListener(RecordBean recordBean, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;//扣除积分名称或者分红状态
        private TextView tv_integral;//扣除或增加的积分
        private TextView tv_time;//时间
        private TextView tv_status;//积分改变的状态
        private TextView tv_tip;//提示
        private RecordBean data;


        public ViewHolder(final View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_integral = (TextView) view.findViewById(R.id.tv_integral);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        }

        public void setData(final RecordBean data) {
            // Hidden first on every bind because holders are reused; only type 3 shows it again.
            tv_tip.setVisibility(View.GONE);

            tv_time.setText(DateUtils.getDateToString(data.getCreatetime()));
            if (type == 0) {//扣除积分

                // Record types other than 0, 1 and 2 leave tv_name as the reused row last showed
                // it.
                switch (data.getType()) {
                    case 0:
                        tv_name.setText("申请角色");
                        break;
                    case 1:
                        tv_name.setText("商城购物");
                        break;
                    case 2:
                        tv_name.setText("手续费");
                        break;
                }
                // Deductions get a minus prefix, e.g. integral 50 shows "-50"; the other list
                // types use a plus prefix.
                tv_integral.setText("-"+data.getIntegral());
            } else if (type == 1) {//分红积分
                tv_integral.setText("+"+data.getIntegral());
                tv_name.setText("视频分红积分");
                // Status 1 gives the first label, and any other status gives the second.
                tv_status.setText(data.getStatus() == 1? "已分红": "未分红");
            }else if (type == 2){
                tv_integral.setText("+"+data.getIntegral());
                tv_name.setText("提现积分");
                // Same rule as above: only status 1 counts as arrived.
                tv_status.setText(data.getStatus() == 1? "已到账": "未到账");
            }else if (type ==3){
                tv_integral.setText("+"+data.getIntegral());
                tv_tip.setVisibility(View.VISIBLE);
                tv_name.setText("看视频");
            }
            Log.e("TAG", "设置记录列表数据："+ type );
            this.data = data;
        }
    }

}
