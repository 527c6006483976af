/*
 * Lists saved addresses in a RecyclerView and forwards taps on each row's controls to one
 * OnItemClickListener. Each ViewHolder wires its default radio button, its delete and edit texts
 * and its choose area in the constructor. setData later fills in the contact, phone, joined
 * address and default flag, then stores the bean that those click handlers report. cleanData and
 * addData change the list object given to the constructor.
 */
package com.tallalia.dulaimi.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.user.activity.UserAddressListActivity;
import com.tallalia.dulaimi.user.bean.CityItemBean;

import java.util.List;

/**
 * 地址管理适配器
 */

public class UserAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<CityItemBean> item_data;

    public UserAddressAdapter(UserAddressListActivity mContext, List<CityItemBean> item_data){
        this.mContext = mContext;
        this.item_data = item_data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext,R.layout.address_list_item,null));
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
    public void addData(List<CityItemBean> list) {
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
        void setOnItemClickListener(CityItemBean data, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView name,phone,addres;
        private RadioButton  ondefault;
        private TextView delete_address,edite_address;
        private LinearLayout choose_btn;
        private CityItemBean  data;
        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.address_name);
            phone = (TextView) view.findViewById(R.id.address_phone);
            addres = (TextView) view.findViewById(R.id.address_detail);
            ondefault = (RadioButton) view.findViewById(R.id.radio_selected);
            delete_address=(TextView)view.findViewById(R.id.delete_address);
            edite_address=(TextView)view.findViewById(R.id.edite_address);
            choose_btn=(LinearLayout) view.findViewById(R.id.choose_btn);
            // All four controls call the same listener method with the bound bean and the tapped
            // view, so the receiver tells the actions apart by the view it gets.
            ondefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is read when the tap happens, so it is the bean from the last setData
                    // call. With no listener set, the tap is ignored.
                    if (onItemClickListener != null){
                        onItemClickListener.setOnItemClickListener(data,v);
                    }
                }
            });
            delete_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.setOnItemClickListener(data,v);
                    }
                }
            });
            edite_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.setOnItemClickListener(data,v);
                    }
                }
            });
            choose_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.setOnItemClickListener(data,v);
                    }
                }
            });
        }

        public void setData(final CityItemBean  data) {
            name.setText(data.getContacts());
            phone.setText(data.getPhone());
            // The four bean fields are joined with single spaces. A null field shows as the text
            // "null" through string concatenation.
            addres.setText(data.getEconomize()+" "+data.getMarket()+" "+data.getCounty()+" "+data.getCalculatedAddress());
            String ondefaultstr=data.getOndefault();
            // Only the exact string "1" checks the radio button. equals is called on the bean's
            // value, so that value must not be null.
            boolean isdefault=ondefaultstr.equals("1");
            ondefault.setChecked(isdefault);
            // Stored last so that the click handlers set up in the constructor report this bean.
            this.data=data;

        }


    }
}
