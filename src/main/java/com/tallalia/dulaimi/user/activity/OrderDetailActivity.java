/*
 * Shows the details of one order that arrives as a Serializable OrderMsg in the launching Intent,
 * and lets the user pay for it or confirm receipt. onCreate inflates the layout and calls
 * findViews, which binds the views, registers this activity as click listener and then calls
 * setData to fill the screen and choose the layout by order status. The action button opens a
 * confirmation dialog, whose positive button calls payOrder or signOrder. Each builds a GET
 * request from the stored login token and sends it through OkHttpUtils, and MyStringCallback
 * routes the reply using the request id.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.bean.GoodsBean;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.user.adapter.OrderProductAdapter;
import com.tallalia.dulaimi.user.bean.OrderMsg;
import com.tallalia.dulaimi.utils.Constants;
import com.tallalia.dulaimi.utils.DateUtils;
import com.tallalia.dulaimi.widget.MyDivider;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener {
    /**
     * View references bound once in findViews; setData and onClick read them, so both depend on
     * findViews having run first.
     */
    private ImageView order_good_img;
    private TextView order_name, order_integral, detail_order_pay_time, detail_order_no, order_status, order_status_tip;
    private TextView detail_address_name, detail_address_people, address_phone, detail_order_creta_time, detail_order_pay_count;
    private TextView detail_address_trackingNumber, detail_address_tracking_company, detail_address_delivery_time, detail_address_sign_time;
    private ImageButton image_back;
    private Button btn_save;
    private TextView top_bar_text;

    private TextView order_trackingNumber_copy;//复制物流单号
    private TextView order_no_copy;//复制订单号

    private CardView detail_delivery_box;//快递信息布局

    private LinearLayout detail_line_delivery, detail_line_sign;

    /**
     * Order read from the Intent in setData; onClick later uses its status and id, so it must be
     * set before any button press.
     */
    private OrderMsg data;

    private RecyclerView recyclerview_list;

    /**
     * Holds the most recently created confirmation dialog; each press of the action button
     * replaces it.
     */
    private AlertDialog alert;

    /**
     * Binds every view and wires the listeners; it must run after setContentView, because
     * findViewById returns views from the inflated layout.
     */
    private void findViews() {
        top_bar_text = (TextView) findViewById(R.id.top_bar_text);
        image_back = (ImageButton) findViewById(R.id.ib_good_info_back);

        order_good_img = (ImageView) findViewById(R.id.order_good_img);
        order_name = (TextView) findViewById(R.id.order_name);
        order_integral = (TextView) findViewById(R.id.order_integral);

        detail_order_pay_time = (TextView) findViewById(R.id.detail_order_pay_time);
        detail_order_no = (TextView) findViewById(R.id.detail_order_no);
        order_status = (TextView) findViewById(R.id.order_status);

        order_status_tip = (TextView) findViewById(R.id.order_status_tip);

        detail_address_name = (TextView) findViewById(R.id.address_detail);
        detail_address_people = (TextView) findViewById(R.id.address_contact);
        address_phone = (TextView) findViewById(R.id.address_phone);
        detail_order_creta_time = (TextView) findViewById(R.id.detail_order_creta_time);
        detail_order_pay_count = (TextView) findViewById(R.id.detail_order_pay_count);

        detail_address_trackingNumber = (TextView) findViewById(R.id.detail_address_trackingNumber);
        detail_address_tracking_company = (TextView) findViewById(R.id.detail_address_tracking_company);
        detail_address_delivery_time = (TextView) findViewById(R.id.detail_address_delivery_time);
        detail_address_sign_time = (TextView) findViewById(R.id.detail_address_sign_time);

        order_trackingNumber_copy = (TextView) findViewById(R.id.order_trackingNumber_copy);
        order_no_copy = (TextView) findViewById(R.id.order_no_copy);

        detail_delivery_box = (CardView) findViewById(R.id.detail_delivery_box);
        btn_save = (Button) findViewById(R.id.btn_save);

        detail_line_delivery = (LinearLayout) findViewById(R.id.detail_line_delivery);
        detail_line_sign = (LinearLayout) findViewById(R.id.detail_line_sign);

        recyclerview_list = (RecyclerView) findViewById(R.id.recyclerview);

        top_bar_text.setText("订单详情");

        // All four clickable views share this activity as listener, and onClick tells them apart
        // by comparing references.
        order_trackingNumber_copy.setOnClickListener(this);
        order_no_copy.setOnClickListener(this);
        image_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        // Called last, because setData writes into the views bound above.
        setData();
    }

    /**
     * Dispatches on the identity of the clicked view; an unmatched view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == image_back) {
            finish();
        } else if (v == order_no_copy) {
            // Copies the text currently shown, so the value is whatever setData wrote into the
            // view.
            setClipboard(detail_order_no.getText().toString());
        } else if (v == order_trackingNumber_copy) {
            setClipboard(detail_address_trackingNumber.getText().toString());
        } else if (v == btn_save) {
            //支付操作
            if (data.getStatus() == 0) {
                // Status 0 (shown as awaiting payment): confirming the dialog sends the pay
                // request.
                AlertDialog.Builder builder = new AlertDialog.Builder(this); //先得到构造器
                builder.setTitle("支付订单"); //设置标题
                builder.setIcon(R.mipmap.ic_launcher); //设置图标
                builder.setMessage("确定要支付该订单吗"); //设置内容
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //参数1 ：对话框本身 参数2：哪个位置的按钮
                        dialog.dismiss(); //关闭dialog

                        // Passes the whole order because the pay request needs both the address id
                        // and the order number.
                        payOrder(data);
                    }
                });
                alert = builder.create(); //创建对话框
                alert.show();
                //确认收货操作
            } else if (data.getStatus() == 2) {
                // Status 2 (shown as shipped): confirming the dialog sends the receipt request.
                // For other statuses setData hides this button, and no branch here handles them.
                AlertDialog.Builder builder = new AlertDialog.Builder(this); //先得到构造器
                builder.setTitle("确认收货"); //设置标题
                builder.setIcon(R.mipmap.ic_launcher); //设置图标
                builder.setMessage("确定收到货了吗"); //设置内容
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //参数1 ：对话框本身 参数2：哪个位置的按钮
                        dialog.dismiss(); //关闭dialog

                        // Receipt confirmation needs only the order id.
                        signOrder(data.getId());
                    }
                });
                alert = builder.create(); //创建对话框
                alert.show();
            }

        }
    }

    // 复制单号到剪切板
    public void setClipboard(String s) {
        // Places the string on the system clipboard as plain text under a fixed label, then
        // confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", s));
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the order from the Intent, fills the common fields, and then uses the status switch to
     * show or hide the delivery sections and the action button.
     */
    public void setData() {
        // Precondition: the caller must put an OrderMsg under the key "data"; a missing extra
        // leaves data null and the calls below fail.
        data = (OrderMsg) getIntent().getSerializableExtra("data");

        Log.e("TAG", "详情商品" + data.getGoods());

        // Timestamps are formatted by DateUtils; a payment time is shown even for unpaid orders,
        // whatever DateUtils makes of the stored value.
        detail_order_pay_time.setText(DateUtils.getDateToString(data.getPaytime()));//支付时间
        detail_order_no.setText(data.getOrder_sn());
        detail_order_creta_time.setText(DateUtils.getDateToString(data.getCreatetime()));//创建时间
        // The integral value is shown with a points suffix; for example, 50 becomes "50 积分".
        detail_order_pay_count.setText(data.getIntegral() + " 积分");//支付积分

        // Contact, phone and address all come from the order's attached address object, which must
        // be non-null.
        detail_address_people.setText(data.getUserAddresss().getContacts());//联系人
        address_phone.setText(data.getUserAddresss().getPhone());//联系方式
        detail_address_name.setText(data.getUserAddresss().getAddress());//地址

        // The order's goods list goes straight to the adapter, one row per item, in a vertical
        // list with dividers.
        List<GoodsBean> mData = data.getGoods();
        OrderProductAdapter mAdapter = new OrderProductAdapter(this, mData);
        recyclerview_list.setLayoutManager(new LinearLayoutManager(this));
        // Each call adds another decoration; setData runs once per activity creation through
        // findViews.
        recyclerview_list.addItemDecoration(new MyDivider());
        recyclerview_list.setAdapter(mAdapter);

        // Status values handled here: 0 awaiting payment, 1 paid, 2 shipped, 3 completed.
        switch (data.getStatus()) {
            case 0:
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setText("立即支付");
                detail_delivery_box.setVisibility(View.GONE);
                order_status.setText("待支付");
                detail_line_delivery.setVisibility(View.GONE);
                detail_line_sign.setVisibility(View.GONE);
                // The tip only displays a message; nothing in this class closes the order.
                order_status_tip.setText("5分钟内未支付订单将自动关闭…");
                break;
            case 1:
                btn_save.setVisibility(View.GONE);
                detail_delivery_box.setVisibility(View.GONE);
                order_status.setText("已付款");
                detail_line_delivery.setVisibility(View.GONE);
                detail_line_sign.setVisibility(View.GONE);
                order_status_tip.setText("等待发货…");
                break;
            case 2:
                // Shipped orders show the delivery card and the delivery line, and keep the button
                // for confirming receipt.
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setText("确认收货");

                detail_delivery_box.setVisibility(View.VISIBLE);
                order_status.setText("已发货");
                order_status_tip.setText("待确认收货…");
                detail_line_delivery.setVisibility(View.VISIBLE);
                detail_line_sign.setVisibility(View.GONE);

                // The tracking fields are filled only for statuses 2 and 3; for 0 and 1 the card
                // is hidden, so the copy action copies whatever text the layout holds.
                detail_address_trackingNumber.setText(data.getTrackingNumber());//快递单号
                detail_address_tracking_company.setText(data.getCompany());//快递公司
                detail_address_delivery_time.setText(DateUtils.getDateToString(data.getDeliverytime()));//发货时间
                break;
            case 3:
                btn_save.setVisibility(View.GONE);
                detail_delivery_box.setVisibility(View.VISIBLE);
                order_status.setText("已完成");
                order_status_tip.setText("订单已完成…");

                detail_line_delivery.setVisibility(View.VISIBLE);
                detail_line_sign.setVisibility(View.VISIBLE);

                detail_address_trackingNumber.setText(data.getTrackingNumber());//快递单号
                detail_address_tracking_company.setText(data.getCompany());//快递公司
                detail_address_delivery_time.setText(DateUtils.getDateToString(data.getDeliverytime()));//发货时间
                // Only the completed state shows the sign-off time.
                detail_address_sign_time.setVisibility(View.VISIBLE);
                detail_address_sign_time.setText(DateUtils.getDateToString(data.getSigningtime()));//签收时间
                break;
            // Any other status leaves the layout's default visibility and texts.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is styled before the layout is set.
        super.onCreate(savedInstanceState);

        //低于23，状态栏设为黑色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 the light-status-bar flag does not exist, so a black bar keeps the
            // light system icons readable.
            getWindow().setStatusBarColor(Color.BLACK);
        }

        //23及以上，状态栏文字设为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Inflate first, because findViews needs the views to exist.
        setContentView(R.layout.order_detail);
        findViews();
    }

    /**
     * Set by payOrder and signOrder and read by the callback when it clears the stored login, so a
     * request method must run before a reply can arrive.
     */
    private LoginActivity loginActivity;

    //支付订单
    public void payOrder(OrderMsg msg) {
        // Token and user id come from the login data that LoginActivity stores as a JSON string.
        loginActivity = LoginActivity.getInstance();
        String user_data = loginActivity.getUserData();
        String token = "";
        String id = "";

        // Empty login data leaves id and token as empty strings, and the request is still sent.
        if (!TextUtils.isEmpty(user_data)) {
            JSONObject user_json = JSON.parseObject(user_data);
            token = user_json.getString("token");
            id = user_json.getString("id");
        }
        String url = Constants.PAY_ORDER_URL;
        // Values are concatenated without URL encoding; for example id 7, token abc, address 3 and
        // order SN X give "?id=7&token=abc&user_address_id=3&order_sn=X".
        String param = "?id=" + id + "&token=" + token + "&user_address_id=" + msg.getUser_address_id() + "&order_sn=" + msg.getOrder_sn();
        String path = url + param;
        // Only the base URL is logged, not the query containing the token.
        Log.e("TAG", "支付订单:" + url);
        // Request id 101 marks this as a pay request, so onResponse can tell which action
        // succeeded.
        OkHttpUtils.get().url(path).id(101).build().execute(new MyStringCallback());
    }

    //确认收货
    public void signOrder(String order_id) {
        loginActivity = LoginActivity.getInstance();
        String user_data = loginActivity.getUserData();
        String token = "";
        String id = "";

        if (!TextUtils.isEmpty(user_data)) {
            JSONObject user_json = JSON.parseObject(user_data);
            token = user_json.getString("token");
            id = user_json.getString("id");
        }
        String url = Constants.ORDER_SIGN_URL;
        // The receipt request identifies the order by its id, not its order number.
        String param = "?id=" + id + "&token=" + token + "&order_id=" + order_id;
        String path = url + param;
        Log.e("TAG", "确认收货:" + url);
        // Request id 103 marks this as a receipt request for onResponse.
        OkHttpUtils.get().url(path).id(103).build().execute(new MyStringCallback());
    }

    /**
     * Shared by both requests; onResponse distinguishes them by the id given to the request
     * builder.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Network or HTTP failure: only a toast is shown, and the order screen stays
            // unchanged.
            Log.e("TAG", "联网失败" + e.getMessage());
            Toast.makeText(OrderDetailActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            // The raw reply is logged before parsing.
            Log.e("TAG", "请求成功:" + response);
            // An empty reply is ignored without any message.
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = JSON.parseObject(response);
                String code = json.getString("code");
                String msg = json.getString("msg");

                // Code "207": shows the server message, clears the stored login data and opens the
                // login screen.
                if (code.equals("207")) {
                    Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    loginActivity.setUserData("");
                    Intent intent = new Intent(OrderDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (code.equals("200")) {
                    // On code "200", the request id chooses the success toast and which order list
                    // to open.
                    if (id == 101) {
                        Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
                        // The pay success path opens the list with type "0"; the receipt path
                        // below uses "2".
                        intent.putExtra("type", "0");
                        startActivity(intent);

                    } else if (id == 103) {
                        Toast.makeText(OrderDetailActivity.this, "收货成功", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "待收货");
                        Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }
                } else {
                    // Any other code just shows the server's message.
                    Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
