/*
 * Drives the home screen RecyclerView, which always has two rows filled from one ResultBean: a
 * banner carousel at position 0 and a grid of hot goods at position 1. Binding the hot row creates
 * a HotGridViewAdapter and stores it, with its size, in fields of the outer adapter. addHotData
 * and cleanHotData work through that stored adapter, so they need the hot row to have been bound
 * first. Tapping a grid item opens GoodsInfoActivity with the item id.
 */
package com.tallalia.dulaimi.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;
import com.tallalia.dulaimi.home.bean.ResultBean;
import com.tallalia.dulaimi.main.GoodsInfoActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnLoadImageListener;

import java.util.ArrayList;
import java.util.List;

public class HomeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private BannerViewHolder bannerViewHolder;
    private HotViewHolder hotViewHolder;

    private ResultBean resultBean;
    private HotGridViewAdapter hotGridViewAdapter;
    /**
     * Item count of the hot grid, set when the row is bound and updated by addHotData; used as the
     * range count of the change notices.
     */
    private int hotDataSize = 0;
    public static final int BANNER = 0;
    public static final int HOT = 1;
    public static final String GOODS_BEAN = "goods_bean";



    public HomeRecycleAdapter(Context context, ResultBean resultBean) {
        // 数据源 和 上下文
        this.mContext = context;
        this.resultBean = resultBean;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    /**
     * Last type returned by getItemViewType; a position other than 0 or 1 would get this previous
     * value back, though getItemCount only allows 0 and 1.
     */
    public int currentType = 0;

    @Override
    public int getItemViewType(int position) {
        // 用于判断是哪个类型 _______静态常量
        if (position == BANNER) {
            currentType = BANNER;
        } else if (position == HOT) {
            currentType = HOT;
        }
        return currentType;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BANNER) {
            //创建banner的布局
            return new BannerViewHolder(mLayoutInflater.inflate(R.layout.banner_viewpager, null), mContext,resultBean);
        } else if (viewType == HOT) {
            //创建hot的布局
            return new HotViewHolder(mLayoutInflater.inflate(R.layout.hot_item, null), mContext);
        }
        // Reached only for a type other than BANNER or HOT, which getItemViewType does not produce
        // for positions 0 and 1.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind re-reads the matching list from resultBean, so a rebind of row 1 builds a new
        // grid adapter.
        if (getItemViewType(position) == BANNER) {
            Log.e("TAG==onBindViewHolder","onBindViewHolder----Banner"+position);
            bannerViewHolder = (BannerViewHolder) holder;
            //绑定数据
            bannerViewHolder.setData(resultBean.getBanner_info());
        } else if (getItemViewType(position) == HOT) {
            hotViewHolder = (HotViewHolder) holder;
            //绑定数据
            Log.e("TAG==onBindViewHolder","onBindViewHolder----hot_info的数据"+resultBean.getHot_info());
            hotViewHolder.setData(resultBean.getHot_info());
        }
    }
    public void addHotData(List<ResultBean.HotInfoBean> list) {
        Log.e("TAG==addData","addHotData"+list);
        // addData appends to the list the grid adapter holds and returns the new total, e.g. 8
        // shown plus 8 added gives 16, and that total becomes the range count.
        hotDataSize = hotGridViewAdapter.addData(list);
        notifyItemRangeChanged(1, hotDataSize);
    }
    public void cleanHotData() {
        Log.e("TAG==addData","cleanHotData");
        hotGridViewAdapter.cleanData();
        // Reports removal with the size saved before the clear, since the grid adapter's list is
        // already empty here.
        notifyItemRangeRemoved(1, hotDataSize);
    }
    @Override
    public int getItemCount() {
        // 记录长度
        return 2;
    }



    class BannerViewHolder extends RecyclerView.ViewHolder {



        public Banner banner;

        public Context mContext;
        public ResultBean resultBean;

        public BannerViewHolder(View itemView, Context mContext,ResultBean resultBean) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            this.mContext = mContext;
            this.resultBean = resultBean;
        }

        @SuppressLint("WrongConstant")
        public void setData(final List<ResultBean.BannerInfoBean> list) {
            Log.e("TAG-setData","设置banner数据---setData"+list);
            // A null list leaves the banner as it was; the loop reads resultBean.getBanner_info()
            // directly, which is the same list that onBindViewHolder passes in.
            if (list != null) {
                // 设置样式
                banner.setBannerStyle(1);
                List<String> mImagesPath = new ArrayList<>();
                for (int i = 0; i < resultBean.getBanner_info().size(); i++) {
                    mImagesPath.add(resultBean.getBanner_info().get(i).getImage());
                }
                Log.e("TAG-setData","设置banner数据---List"+mImagesPath);
                // 设置动画
                banner.setBannerAnimation(Transformer.Accordion);
                // The banner hands each path back to this loader, which draws it into the given
                // ImageView with Glide.
                banner.setImages(mImagesPath, new OnLoadImageListener() {
                    @Override
                    public void OnLoadImage(ImageView view, Object url) {
                        // 通过Glide
                        Glide.with(mContext).load(url).into(view);
                    }
                });
                Log.e("TAG-setData","设置banner数据---完成");

            }

        }
    }


    class HotViewHolder extends RecyclerView.ViewHolder {

        private Context mContext;
        private GridView gv_hot;
        public HotViewHolder(View itemView,Context mContext) {
            super(itemView);
            gv_hot = (GridView)itemView.findViewById(R.id.gv_hot);
            this.mContext = mContext;
        }

        public void setData(final List<ResultBean.HotInfoBean> data) {
            Log.e("TAG","setData--HotInfoBean"+data);
            if (data != null) {
                Log.e("TAG","HotGridViewAdapter111");
                // The new grid adapter is kept in the outer adapter's field so addHotData and
                // cleanHotData can reach it; it holds data by reference.
                hotGridViewAdapter = new HotGridViewAdapter(mContext, data);
                Log.e("TAG","HotGridViewAdapter"+hotGridViewAdapter);
                gv_hot.setAdapter(hotGridViewAdapter);
                hotDataSize = data.size();
                gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads from the same data list the grid adapter appends to, so positions
                        // of items added later by addHotData still resolve; only the id is passed
                        // on, under the GOODS_BEAN key.
                        String integral = data.get(position).getIntegral();
                        String name = data.get(position).getName();
                        String image = data.get(position).getImage();
                        String guid = data.get(position).getId();
                        Log.e("TAG","onItemClick--goodsBean");
                        GoodsBean goodsBean = new GoodsBean( name, integral,image,guid);
                        Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                        intent.putExtra(GOODS_BEAN, guid);
                        Log.e("TAG","跳转传参"+guid);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }
}
