/*
 * Displays one product's details and lets the user add it to the cart, collect it, open the
 * exchange page or open the service center. onCreate reads the logged-in user's id and token from
 * the JSON that LoginActivity stores, takes the product id from the intent and requests the
 * details. Adding to the cart and collecting send their own GET requests. Each request uses a
 * MyStringCallback tagged with a request id (100 details, 101 cart, 102 collect), and processData
 * branches first on the server's code field and then on that id. For details it fills the views
 * and the banner, and a code of 207 clears the stored user data and opens the login screen.
 */
package com.tallalia.dulaimi.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;
import com.tallalia.dulaimi.home.bean.ResultBean;
import com.tallalia.dulaimi.home.uitls.VirtualkeyboardHeight;
import com.tallalia.dulaimi.shoppingcart.activity.ShoppingCartActivity;
import com.tallalia.dulaimi.shoppingcart.utils.CartProvider;
import com.tallalia.dulaimi.shoppingcart.view.NumberAddSubView;
import com.tallalia.dulaimi.user.activity.ServiceActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnLoadImageListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The activity is its own click listener, so findViews can register it on every clickable view and
 * onClick can tell them apart by reference.
 */
public class GoodsInfoActivity extends Activity implements View.OnClickListener {

    public Banner banner;
    private ImageButton ibGoodInfoBack;
    private TextView tvGoodInfoName, tvGoodIntegral,tvGoodDetail,
            tvGoodIntegral2, tv_good_info_service,tvGoodInventory;
    private TextView tvGoodInfoPrice, tvGoodInfoCollection, tvGoodInfoDesc,
            tvGoodInfoStyle;
    private TextView tvGoodInfoStore, tvGoodInfoCart, tvGoodInfoCallcenter;
    private Button btnGoodInfoAddcart;
    private Button btnGoodInfoBuy;
    private ImageView ivGoodInfoImage;
    private List<GoodsBean> goodsBeans;
    private Context mContext = this;
    /*底部按钮*/
    private LinearLayout ll_root;
    /*分享*/
    private TextView tvMoreShare;
    /*搜索*/
    private TextView tvMoreSearch;
    private TextView tvMoreHome;
    private Button btn_more;
    /**
     * The product parsed from the latest detail response. It stays null until a request 100
     * succeeds, and the quantity popup reads it directly.
     */
    private GoodsBean goods_bean;
    /**
     * The product id from the intent. It is sent as goods_id in the detail, cart and collect
     * requests and handed to OrderPayActivity.
     */
    private String goodsId;
    /**
     * Stays null when no user is stored. String concatenation then puts the text "null" into the
     * query.
     */
    private String token;
    /**
     * Starts empty so that a logged-out user sends uid= with no value in the detail request.
     */
    private String id ="";
    private LoginActivity loginActivity;
    private CartProvider cartProvider;

    /**
     * Must run after setContentView. It registers this activity on ten views, and onClick compares
     * each click against these same references.
     */
    private void findViews() {
        banner = (Banner) findViewById(R.id.goods_banner);
        ibGoodInfoBack = (ImageButton) findViewById(R.id.ib_good_info_back);
        tvGoodInfoName = (TextView) findViewById(R.id.tv_good_info_name);
        tvGoodInfoPrice = (TextView) findViewById(R.id.tv_good_info_price);
        tvGoodInventory = (TextView) findViewById(R.id.tv_good_info_inventory);
        tvGoodIntegral = (TextView) findViewById(R.id.tv_good_info_integral);
        tvGoodIntegral2 = (TextView) findViewById(R.id.tv_good_info_integral2);
        tvGoodDetail = (TextView) findViewById(R.id.tv_good_info_detail);
        tv_good_info_service = (TextView) findViewById(R.id.tv_good_info_service);
        btnGoodInfoBuy = (Button) findViewById(R.id.btn_good_info_buyNow);

        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        tvMoreShare = (TextView) findViewById(R.id.tv_more_share);
        tvMoreSearch = (TextView) findViewById(R.id.tv_more_search);
        tvMoreHome = (TextView) findViewById(R.id.tv_more_home);
        btn_more = (Button) findViewById(R.id.btn_more);
        tvGoodInfoCollection = (TextView) findViewById(R.id.tv_good_info_collection);
        tvGoodInfoCart = (TextView) findViewById(R.id.tv_good_info_cart);
        btnGoodInfoAddcart = (Button) findViewById(R.id.btn_good_info_addcart);

        ibGoodInfoBack.setOnClickListener(this);
        tv_good_info_service.setOnClickListener(this);
        btnGoodInfoBuy.setOnClickListener(this);
        tvMoreShare.setOnClickListener(this);
        tvMoreSearch.setOnClickListener(this);
        tvMoreHome.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        tvGoodInfoCollection.setOnClickListener(this);
        tvGoodInfoCart.setOnClickListener(this);
        btnGoodInfoAddcart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibGoodInfoBack) {
            finish();
        } else if (v == btn_more) {
            // Hides the bottom bar held in ll_root.
            ll_root.setVisibility(View.GONE);
        } else if (v == btnGoodInfoBuy) {//立即兑换
            Intent intent = new Intent(mContext, OrderPayActivity.class);
            intent.putExtra("goods_id", goodsId);
            mContext.startActivity(intent);
        } else if (v == tvGoodInfoCollection) {//商品收藏
            toCollect();
        } else if (v == tvGoodInfoCart) {//商品购物车
            startActivity(new Intent(this, ShoppingCartActivity.class));
        } else if (v == btnGoodInfoAddcart) {//添加购物车
            // The direct button always adds a quantity of 1. Only the popup lets the user choose
            // the number.
            toAddCard(1);
        } else if (v ==tv_good_info_service){
            //服务中心
            startActivity(new Intent(this, ServiceActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //低版本状态栏设为黑色，高版本使用浅色状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        setContentView(R.layout.activity_goods_info);
        findViews();
        // An empty user string means no one is logged in, which leaves token and id at their
        // defaults.
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        if (!TextUtils.isEmpty(userData)) {
            JSONObject userJson = JSON.parseObject(userData);
            token = userJson.getString("token");
            id = userJson.getString("id");
        }
        // The extra is keyed "goods_bean" but carries only the id string.
        goodsId = getIntent().getStringExtra("goods_bean");//商品id
        Log.e("TAG", "详情id"+goodsId);
        getDetailData(goodsId,id);
    }

    /*请求细节*/
    public void getDetailData(String goods_id,String uid) {
        Log.e("TAG", "请求详情"+"http://www.store.example:20002/api/goods/details?id="+goods_id+"&uid="+uid);
        OkHttpUtils
                .get()
                .url("http://www.store.example:20002/api/goods/details?id="+goods_id+"&uid="+uid)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }
    /*添加到购物车*/
    public void toAddCard(Integer goods_num) {
        //拼接字符串
        String queryString = "?id=" + id+"&token="+token+"&number="+goods_num+"&goods_id="+goodsId;
        Log.e("TAG", "请求添加购物车"+"http://www.store.example:20002/api/order/joinShoppingCart"
                +"?id=" + id+"&number="+goods_num+"&goods_id="+goodsId);
        OkHttpUtils
                .get()
                .url("http://www.store.example:20002/api/order/joinShoppingCart" +queryString)
                .id(101)
                .build()
                .execute(new MyStringCallback());
    }

    /*收藏*/
    private void toCollect() {
        //拼接字符串
        String queryString = "?id=" + id+"&token="+token+"&goods_id="+goodsId;
        Log.e("TAG", "请求收藏"+"http://www.store.example:20002/api/user/userCollect"
                +"?id=" + id+"&goods_id="+goodsId);
        OkHttpUtils
                .get()
                .url("http://www.store.example:20002/api/user/userCollect" +queryString)
                .id(102)
                .build()
                .execute(new MyStringCallback());
    }

    /*请求回调*/
    public class MyStringCallback extends StringCallback {
        private String product_data = null;
        private String banner_data;
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG", "联网失败" + e.getMessage());
            Toast.makeText(GoodsInfoActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG", "请求成功:" + response);
            processData(response, id);
        }


    }
    /**
     * An empty body is ignored. Otherwise the body's code, msg and data fields drive the branch,
     * and data is kept as a raw JSON string for the id-specific parsing below.
     */
    private void processData(String data, int requestId) {
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);//获取json对象
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String obj_string = jsonObject.getString("data");
            /*检查登录*/
            if (code.equals("207")) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                // Setting the user data to empty makes later screens read the user as logged out
                // until LoginActivity stores new data.
                loginActivity.setUserData("");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else if (code.equals("200")) {
                ResultBean resultBean = null;
                if (requestId == 100) {
                    // The detail payload is nested: the data object holds a details field, which
                    // is itself parsed into GoodsBean.
                    resultBean = JSON.parseObject(obj_string, ResultBean.class);
                    String details = resultBean.getString("details");
                    goods_bean = JSON.parseObject(details, GoodsBean.class);
                    Log.e("TAG", "GoodsBean的数据"+goods_bean);
                    setDataFormView(goods_bean);
                } else if (requestId == 101) {
                    Toast.makeText(this, "添加购物车成功", Toast.LENGTH_SHORT).show();
                } else if (requestId == 102) {
                    Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
                    //再次刷新收藏图标
                    getDetailData(goodsId, id);
                }
            } else {
                // Any code other than 200 or 207 just shows the server's message.
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Each field is checked before use, so a partial product leaves the matching views at their
     * layout defaults. The price view shows the redeemed count, for example "已兑换3件" for 3, but
     * only when integral is non-null.
     */
    public void setDataFormView(GoodsBean goods_bean) {
        String goods_title = goods_bean.getName();
        String goods_integral = goods_bean.getIntegral();
        String goods_images = goods_bean.getImages();
        String goods_id = goods_bean.getId();
        String goods_guarantee = goods_bean.getGuarantee();
        String goods_inventory = goods_bean.getInventory();
        int goods_redeemed_count = goods_bean.getRedeemed_count();
        String goods_content = goods_bean.getContent();
        if (goods_title != null) {
            tvGoodInfoName.setText(goods_title);
        }
        if (goods_integral != null) {
            /*价格*/
           tvGoodInfoPrice.setText("已兑换"+goods_redeemed_count+"件");
        }
        if (tvGoodInventory !=null){
            tvGoodInventory.setText("库存："+goods_inventory);
        }

        if (tvGoodIntegral !=null){
            tvGoodIntegral.setText(goods_integral+"积分");
            tvGoodIntegral2.setText(goods_integral+"积分");
        }
        if (goods_content != null) {
            // RichText needs its cache directory before it renders the product's HTML content into
            // the detail view, and bind(this) ties that rendering to this activity.
            RichText.initCacheDir(this);
            RichText.from(goods_content).bind(this).into(tvGoodDetail);
        }
        /*轮播图*/
        if (goods_images != null) {
            // Images arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two banner
            // pages.
            String[] imagesList = goods_images.split(",");
            setBannerData(imagesList);
        }
    }

    /**
     * Copies the array into the list that setImages expects. Glide then loads each URL into its
     * page view when the banner asks for it.
     */
    public void setBannerData(String[] goods_images ) {
        banner.setBannerStyle(1);//样式

        final List<String> images = new ArrayList<>();
        for (int i = 0; i <goods_images.length ; i++) {
            images.add(goods_images[i]);
        }
        Log.e("TAG-setData", "设置banner数据" + banner);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Accordion);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        banner.setLayoutParams(params);
        //设置图片及图片加载器
        banner.setImages(images, new OnLoadImageListener() {
            @Override
            public void OnLoadImage(ImageView view, Object url) {
                Glide.with(GoodsInfoActivity.this).load(url).into(view);
            }
        });
    }
    /**
     * Builds a bottom popup for choosing a quantity before adding to the cart. It reads goods_bean
     * throughout, so it is only meaningful after the detail response has arrived.
     */
    private void showPopwindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_add_product, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popWindow可获取焦点
        window.setFocusable(true);
        //白色背景
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //PopupWindow弹出和收起时的动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //找控件
        ImageView iv_goodinfo_photo = (ImageView) view.findViewById(R.id.iv_goodinfo_photo);
        TextView tv_goodinfo_name = (TextView) view.findViewById(R.id.tv_goodinfo_name);
        TextView tv_goodinfo_price = (TextView) view.findViewById(R.id.tv_goodinfo_price);
        NumberAddSubView nas_goodinfo_num = (NumberAddSubView) view.findViewById(R.id.nas_goodinfo_num);
        Button bt_goodinfo_cancel = (Button) view.findViewById(R.id.bt_goodinfo_cancel);
        Button bt_goodinfo_confim = (Button) view.findViewById(R.id.bt_goodinfo_confim);
        //赋值
        Glide.with(this).load("http://www.store.example:20002/atguigu/img" + goods_bean.getFigure()).into(iv_goodinfo_photo);
        tv_goodinfo_name.setText(goods_bean.getName());
        tv_goodinfo_price.setText(goods_bean.getIntegral()+"积分");

        //设置最大值
        nas_goodinfo_num.setMaxValue(100);
        nas_goodinfo_num.setValue(1);
        //设置numberaddsubview数值变化的监听
        nas_goodinfo_num.setOnNumberChangeListener(new NumberAddSubView.OnNumberChangeListener() {
            @Override
            public void addNumber(View view, int number) {
                // Both directions write the new count into goods_bean, and confirm reads it back
                // from there.
                goods_bean.setNumber(number);
            }

            @Override
            public void subNumner(View view, int number) {
                goods_bean.setNumber(number);
            }
        });

        //弹出窗、商品数量的取消、确定事件的监听
        bt_goodinfo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        bt_goodinfo_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                //添加到购物车
                toAddCard(goods_bean.getNumber());
                // This toast appears before the server answers. A 200 reply for request 101 then
                // shows a second toast from processData.
                Toast.makeText(GoodsInfoActivity.this, "添加购物车成功", Toast.LENGTH_SHORT).show();
            }
        });
        //设置窗体消失的监听
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window.dismiss();
            }
        });
        // Anchored at the bottom of the root layout and lifted by the height of the virtual key
        // bar, so the popup sits above the navigation keys.
        window.showAtLocation((View) findViewById(R.id.ll_goods_root), Gravity.BOTTOM, 0, VirtualkeyboardHeight.getBottomStatusHeight(this));
    }

}
