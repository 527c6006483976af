/*
 * Shows the screen reached after an order is paid. onCreate styles the status bar, inflates the
 * result layout and wires the back and confirm buttons to onClick. Back asks AppManager to finish
 * OrderPayActivity and then closes this screen. Confirm opens the order list with a "type" extra.
 */
package com.tallalia.dulaimi.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.home.uitls.AppManager;
import com.tallalia.dulaimi.user.activity.OrderListActivity;

public class OrderPayResultActivity extends Activity implements View.OnClickListener {

    private ImageButton ibGoodInfoBack;
    private TextView pageName;
    private Button  addOrderBtn;
    @Override
    public void onClick(View v) {
        if (v == ibGoodInfoBack) {
            // OrderPayActivity is finished before this screen, so pressing back does not return to
            // the pay form.
            AppManager.getAppManager().finishActivity(OrderPayActivity.class);
            finish();
        } else if (v == addOrderBtn) {

            Intent intent = new Intent(this, OrderListActivity.class);
            // The extra is put as the String "1", so the receiver has to read it as a String. This
            // screen stays open, so back from the list comes here.
            intent.putExtra("type","1");
            startActivity(intent);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 only the status bar colour is set to black; from API 23 the
        // light-status-bar flag is set instead, so the status icons are drawn dark.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(Color.BLACK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.order_pay_result);
        findViews();
        processExtraData();

    }

    private void findViews() {
        pageName=(TextView)findViewById(R.id.top_bar_text);
        pageName.setText("支付成功");
        addOrderBtn=findViewById(R.id.btn_sure);

        ibGoodInfoBack = findViewById(R.id.ib_good_info_back);
        ibGoodInfoBack.setOnClickListener(this);
        addOrderBtn.setOnClickListener(this);

    }

    private void processExtraData() {
        Intent intent = getIntent();

    }
}
