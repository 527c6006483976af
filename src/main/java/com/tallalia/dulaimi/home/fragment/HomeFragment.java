/*
 * Builds the home screen: a banner carousel, three featured images, shortcut entries and a paged
 * grid of goods with pull-to-refresh and load-more. initData and pull-to-refresh each send two GET
 * requests, one for the banner, the featured images and the app config (id 100) and one for a page
 * of goods (id 101). A MyStringCallback handles each reply and branches on that id. The field page
 * is shared by the refresh listeners, the URL builder and the callback, which rolls it back when a
 * goods request fails. The featured list and the istask flag from the config decide what the click
 * handler does.
 */
package com.tallalia.dulaimi.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.base.BaseFragment;
import com.tallalia.dulaimi.home.activity.SearchActivity;
import com.tallalia.dulaimi.home.adapter.HomeRecycleAdapter;
import com.tallalia.dulaimi.home.adapter.HotGridViewAdapter;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.home.bean.HomePageBannerBean;
import com.tallalia.dulaimi.home.bean.ResultBean;
import com.tallalia.dulaimi.main.GoodsInfoActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.main.MyAppliction;
import com.tallalia.dulaimi.user.activity.InviteFriendActivity;
import com.tallalia.dulaimi.user.activity.ServiceActivity;
import com.tallalia.dulaimi.user.activity.TeamActivity;
import com.tallalia.dulaimi.utils.Constants;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnLoadImageListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout ll_empty_list;
    private RefreshLayout srl_deal_flow;
    private LinearLayout ll_list_box;


    private Banner banner;
    private ImageView ivHotImg1;
    private ImageView ivHotImg2;
    private ImageView ivHotImg3;
    private ImageView ivHotImg4;
    private TextView tvSearchHome;
    private GridView rvHome;
    private HomeRecycleAdapter adapter;
    private ResultBean resultBean = new ResultBean();
    /**
     * Current goods page, starting at 1; refresh resets it, load-more increments it and a failed
     * goods request past page 1 decrements it.
     */
    private int page = 1;
    /**
     * Number of goods requested per page.
     */
    private int limit = 5;
    private TextView tvTask;
    private TextView tvShare;
    private TextView tvService;
    private TextView tv_team;

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_home, null);
        rvHome = view.findViewById(R.id.rv_home);
        ll_empty_list = view.findViewById(R.id.ll_empty_list);
        srl_deal_flow = view.findViewById(R.id.srl_deal_flow);
        ll_list_box = view.findViewById(R.id.ll_list_box);
        banner = view.findViewById(R.id.goods_banner);
        tvSearchHome = view.findViewById(R.id.tv_search_home);
        //设置热销图片
        ivHotImg1 = view.findViewById(R.id.iv_hot1);
        ivHotImg2 = view.findViewById(R.id.iv_hot2);
        ivHotImg3 = view.findViewById(R.id.iv_hot3);
        // The fourth tile is the video view; it gets no image from the featured list, and onClick
        // treats it as a task shortcut.
        ivHotImg4 = view.findViewById(R.id.iv_video);
        tvTask = view.findViewById(R.id.tv_task);
        tvShare = view.findViewById(R.id.tv_share);
        tvService = view.findViewById(R.id.tv_service);
        tv_team = view.findViewById(R.id.tv_team);

        tvSearchHome.setOnClickListener(this);
        ivHotImg1.setOnClickListener(this);
        ivHotImg2.setOnClickListener(this);
        ivHotImg3.setOnClickListener(this);
        ivHotImg4.setOnClickListener(this);
        tvTask.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tv_team.setOnClickListener(this);
        // Called last because it configures srl_deal_flow, which must already have been looked up
        // from the inflated view.
        refresh();
        return view;
    }
    @Override
    public void onClick(View view) {
        // The featured images map to indexes 0, 1 and 2 of ivHotImg_List. Clicks on them are
        // ignored until the banner reply has filled that list, and each one opens
        // GoodsInfoActivity with that item's goods id.
        if (view == tvSearchHome) {
            startActivity(new Intent(mContext, SearchActivity.class));
        } else if (view == ivHotImg1 && ivHotImg_List != null) {
            Intent intent = new Intent(mContext, GoodsInfoActivity.class);
            intent.putExtra("goods_bean", ivHotImg_List.get(0).getGoods_id());
            mContext.startActivity(intent);
        } else if (view == ivHotImg2 && ivHotImg_List != null) {
            Intent intent = new Intent(mContext, GoodsInfoActivity.class);
            intent.putExtra("goods_bean", ivHotImg_List.get(1).getGoods_id());
            mContext.startActivity(intent);
        } else if (view == ivHotImg3 && ivHotImg_List != null) {
            Intent intent = new Intent(mContext, GoodsInfoActivity.class);
            intent.putExtra("goods_bean", ivHotImg_List.get(2).getGoods_id());
            mContext.startActivity(intent);
        } else if (view == ivHotImg4) {
            // istask is true when the config value istask is not "1", so this shortcut reaches
            // MainActivity.changeToFragment only when that value is "1", or before any config has
            // arrived, since the flag starts false. The cast requires the host activity to be
            // MainActivity.
            if (!istask) {
                ((MainActivity) getActivity()).changeToFragment(0, 1);
            }
        } else if (view == tvTask) {
            if (!istask) {
                ((MainActivity) getActivity()).changeToFragment(0, 1);
            }
        } else if (view == tvShare) {
            Intent intent = new Intent(mContext, InviteFriendActivity.class);
            mContext.startActivity(intent);
        } else if (view == tvService) {
            startActivity(new Intent(mContext, ServiceActivity.class));
        } else if (view == tv_team) {
            startActivity(new Intent(mContext, TeamActivity.class));
        }
    }

    // 下拉刷新，上拉加载更多
    public void refresh() {
        // 设置刷新的头部 和 尾部
        srl_deal_flow.setRefreshHeader(new ClassicsHeader(mContext));
        srl_deal_flow.setRefreshFooter(new ClassicsFooter(mContext));
        //下拉刷新
        srl_deal_flow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {

                Log.e("TAG", "下拉刷新:");
                // Going back to page 1 and dropping the grid adapter makes the next goods reply
                // build a fresh adapter instead of appending to the old one.
                page = 1;
                hotGridViewAdapter = null;
                getBnner();
                getDataFromNet();
                // The refresh indicator closes after a fixed 2000 ms delay, whether or not the two
                // requests have answered.
                srl_deal_flow.finishRefresh(2000);
            }
        });
        //上拉更多加载
        srl_deal_flow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {

                Log.e("HomeFragment", "上拉加载更多:");
                // Incremented before the request so that the URL asks for the next page. If the
                // request fails, onError undoes it: a failed request for page 3 sets page back to
                // 2, and the next load-more asks for page 3 again.
                page++;
                getDataFromNet();
                // Uses the same fixed 2000 ms close as the refresh.
                srl_deal_flow.finishLoadMore(2000);

            }
        });
    }

    @Override
    public void initData() {
        // Both requests are sent without waiting for each other, so either reply may arrive first.
        getBnner();
        getDataFromNet();
    }

    /**
     * 获取第一次数据的方法
     */
    public void getBnner() {
        // Request id 100 tells MyStringCallback to treat the reply as banner, featured-image and
        // config data.
        Log.e("HomeFragment", "Bnner列表：" + Constants.BANNER_URL);
        OkHttpUtils
                .get()
                .url(Constants.BANNER_URL)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    public void getDataFromNet() {
        // For example, page 2 with limit 5 gives HOME_URL followed by ?page=2&limit=5; id 101
        // sends the reply to the goods branch.
        String params = "?page=" + page + "&limit=" + limit;
        Log.e("HomeFragment", "商品列表：" + Constants.HOME_URL + params);
        OkHttpUtils
                .get()
                .url(Constants.HOME_URL + params)
                .id(101)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * A new instance is created for every request, so product_data and banner_data only hold the
     * reply to that one request.
     */
    public class MyStringCallback extends StringCallback {

        private String product_data = null;
        private String banner_data;

        @Override
        public void onError(Call call, Exception e, int id) {

            Log.e("TAG", "联网失败" + e.getMessage());
            Toast.makeText(mContext, "联网失败", Toast.LENGTH_SHORT).show();
            // Only a failed goods request past page 1 is rolled back, so page never drops below 1;
            // a failed banner request leaves page unchanged.
            if (id == 101 && page > 1) page--;
        }

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onResponse(String response, int id) {
            //生成json对象
            Log.e("HomeFragment", "请求成功:" + id);
            // With no activity the fragment is detached, and the reply is dropped because the code
            // below needs the activity and its context.
            if (getActivity() == null) {
                return;
            }
            if (id == 100) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    // The reply is an object whose data member holds banner, homepagebanner and
                    // Config. Each of these is read back as a JSON string and parsed into its own
                    // bean list.
                    JSONObject jsonObjectRoot = com.alibaba.fastjson.JSON.parseObject(response);
                    String code = jsonObjectRoot.getString("code");
                    String msg = jsonObjectRoot.getString("msg");
                    String jsonObjectData_String = jsonObjectRoot.getString("data");
                    ResultBean jsonObjectData = com.alibaba.fastjson.JSON.parseObject(jsonObjectData_String, ResultBean.class);
                    banner_data = jsonObjectData.getString("banner");
                    List<ResultBean.BannerInfoBean> bannerInfoBeans = com.alibaba.fastjson.JSON.parseArray(banner_data,
                            ResultBean.BannerInfoBean.class);       //设置Banner
                    Log.e("HomeFragment", "设置Banner数据" + bannerInfoBeans);
                    setBannerData(bannerInfoBeans);
                    //设置热销图片数据

                    String homepagebann_String = jsonObjectData.getString("homepagebanner");

                    // Kept in a field so that onClick can map the featured images to goods ids;
                    // items 0 to 2 fill the first three image views in order.
                    ivHotImg_List = com.alibaba.fastjson.JSON.parseArray(homepagebann_String, HomePageBannerBean.class);

                    Log.e("HomeFragment", "设置homepagebanner数据" + ivHotImg_List);
                    Glide.with(mContext)
                            .load(ivHotImg_List.get(0).getImage())
                            .into(ivHotImg1);
                    Glide.with(mContext)
                            .load(ivHotImg_List.get(1).getImage())
                            .into(ivHotImg2);
                    Glide.with(mContext)
                            .load(ivHotImg_List.get(2).getImage())
                            .into(ivHotImg3);

                    String config_String = jsonObjectData.getString("Config");
                    List<BasifConfigBean> basifConfigBeans = JSON.parseArray(config_String, BasifConfigBean.class);
                    // An empty config array leaves the global config and both flags as they were.
                    if (basifConfigBeans.size() > 0) {
                        Log.e("TAG", "配置请求成功:" + basifConfigBeans);
                        MyAppliction myapp = (MyAppliction) getActivity().getApplication();
                        Log.e("HomeFragment", "配置app:" + myapp);
                        myapp.setGlobalConfig(basifConfigBeans);
                        BasifConfigBean config = myapp.getGlobalConfig("isvideo");
                        // isvideo is true when the isvideo setting is anything but "1", and that
                        // value is passed to hideVideo. istask below follows the same rule and
                        // also controls the task shortcuts in onClick.
                        isvideo = !config.getValue().equals("1");
                        Log.e("HomeFragment", "视频配置:" + config.getValue() + isvideo);
                        ((MainActivity) getActivity()).hideVideo(isvideo);

                        BasifConfigBean taskConfig = myapp.getGlobalConfig("istask");
                        istask = !taskConfig.getValue().equals("1");
                        ((MainActivity) getActivity()).hideTask(istask);
                    }



                }
            }
            if (id == 101) {
                if (response != null) {
                    // processItemData reduces the reply to the goodsList JSON string before it is
                    // parsed as HotInfoBean items.
                    product_data = processItemData(response);
                    List<ResultBean.HotInfoBean> hotInfoBeans = com.alibaba.fastjson.JSON.parseArray(product_data, ResultBean.HotInfoBean.class);
                    Log.e("HomeFragment", "hotInfoBeans的数据：" + hotInfoBeans);
                    // Only an empty first page switches to the empty placeholder; an empty later
                    // page keeps the current grid.
                    if ((hotInfoBeans == null || hotInfoBeans.size() == 0) && page == 1) {
                        ll_list_box.setVisibility(View.GONE);
                        ll_empty_list.setVisibility(View.VISIBLE);
                    } else {
                        ll_list_box.setVisibility(View.VISIBLE);
                        ll_empty_list.setVisibility(View.GONE);
                        if (hotInfoBeans != null && hotInfoBeans.size() > 0) {
                            // On page 1, or when there is no adapter yet, a new adapter is built
                            // and set on the grid; any later page is appended to the existing
                            // adapter.
                            if (page == 1 || hotGridViewAdapter == null) {
                                hotGridViewAdapter = new HotGridViewAdapter(mContext, hotInfoBeans);
                                Log.e("HomeFragment", "HotGridViewAdapter" + hotGridViewAdapter);
                                rvHome.setAdapter(hotGridViewAdapter);
                            } else {
                                hotGridViewAdapter.addData(hotInfoBeans);
                            }
                        } else {
                            // An empty later page only shows an end-of-list toast. page is not
                            // decremented here, so a further load-more asks for the page after it.
                            Toast.makeText(mContext, "到底了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

        }
    }

    /**
     * Null until the first goods reply, and set back to null on every pull-to-refresh.
     */
    private HotGridViewAdapter hotGridViewAdapter;
    /**
     * Featured items from the banner reply; null until that reply arrives.
     */
    private List<HomePageBannerBean> ivHotImg_List;
    /**
     * Both flags start false and are set only from a non-empty config in the banner reply.
     */
    private boolean istask;
    private boolean isvideo;

    /**
     * Returns the goodsList member of the reply's data object as a JSON string. A null or empty
     * reply is returned unchanged, and the caller parses that instead.
     */
    private String processItemData(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSON.parseObject(json);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String data_string = jsonObject.getString("data");
            ResultBean data = com.alibaba.fastjson.JSON.parseObject(data_string, ResultBean.class);
            String goodsList = data.getString("goodsList");
            Log.e("HomeFragment", "hot_info的数据" + goodsList);

            json = goodsList;
        }
        return json;
    }

    public void setBannerData(List<ResultBean.BannerInfoBean> bannerInfoBeans) {
        banner.setBannerStyle(1);
        // Image URLs are collected in the same order as bannerInfoBeans, so the carousel follows
        // the server's order.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < bannerInfoBeans.size(); i++) {
            list.add(bannerInfoBeans.get(i).getImage());
        }
        Log.e("TAG-setData", "设置banner数据" + banner);
        // 设置 banner 动画效果
        banner.setBannerAnimation(Transformer.Accordion);
        //设置轮播的图片资源
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Re-applies the banner's existing layout params, which requests a new layout pass.
        banner.setLayoutParams(layoutParams);
        banner.setImages(list, new OnLoadImageListener() {
            // 加载图片
            @Override
            public void OnLoadImage(ImageView view, Object url) {
                // Each carousel slot loads its URL through Glide using the fragment's context.
                Glide
                        .with(mContext)
                        .load(url)
                        .into(view);

            }
        });
    }

    /**
     * Unwraps the reply the same way as processItemData but returns the banner member of data; a
     * null or empty input is returned unchanged.
     */
    private String processData(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSON.parseObject(json);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String data_string = jsonObject.getString("data");
            ResultBean data = com.alibaba.fastjson.JSON.parseObject(data_string, ResultBean.class);
            String banner = data.getString("banner");
            json = banner;
        }
        return json;
    }

}
