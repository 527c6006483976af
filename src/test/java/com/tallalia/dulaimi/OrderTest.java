/*
 * Exercises buying goods and handling orders end to end. It covers OrderPayActivity with and
 * without a saved address, the order list tabs with paging and their pay, cancel and sign actions,
 * and OrderDetailActivity as one order moves from unpaid to paid, shipped and finished. Screens
 * that return results are chained by hand: the test builds the address list from the intent the
 * pay screen started, taps a row, and feeds that list's result intent back with receiveResult. Tab
 * types 0 to 3 hold unpaid, paid, shipped and finished orders, as the status texts asserted for
 * each tab show.
 */
package com.tallalia.dulaimi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.main.OrderPayActivity;
import com.tallalia.dulaimi.main.OrderPayResultActivity;
import com.tallalia.dulaimi.user.activity.OrderDetailActivity;
import com.tallalia.dulaimi.user.activity.OrderListActivity;
import com.tallalia.dulaimi.user.activity.UserAddressListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J5 place and pay an order, J15 order list and detail. */
public class OrderTest extends AppTest {

    @Test
    public void buyWithoutAddressChoosesOneThenPays() {
        JSONObject user = loggedInUser();
        // With no address saved, opening the pay screen at once starts the address list, tagged as
        // coming from OrderPayActivity.
        OrderPayActivity pay = buy("4");
        Intent pick = started(pay, UserAddressListActivity.class);
        assertEquals("OrderPayActivity", pick.getStringExtra("from_activity"));
        // The address is added only now, so the list built from that intent shows it as its single
        // row.
        addAddress(user);
        UserAddressListActivity list = Robolectric.buildActivity(UserAddressListActivity.class, pick).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleView);
        idleUntil("addresses", () -> items(rows) == 1);
        row(rows, 0).findViewById(R.id.choose_btn).performClick();
        // The chosen address comes back through the list's result intent, and only then does the
        // pay screen show the order, priced 100 for goods 4.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idleUntil("order", () -> "100".equals(shown(pay, R.id.order_price)));
        assertEquals("Zhang", shown(pay, R.id.order_address_name));
        // Exactly one unpaid order exists after the first pick, and choosing an address a second
        // time must not create another.
        assertEquals(1, orders(user, 0).size());
        click(pay, R.id.open_address_list);
        Intent again = started(pay, UserAddressListActivity.class);
        UserAddressListActivity other = Robolectric.buildActivity(UserAddressListActivity.class, again).setup().get();
        RecyclerView otherRows = other.findViewById(R.id.recycleView);
        idleUntil("addresses again", () -> items(otherRows) == 1);
        row(otherRows, 0).findViewById(R.id.choose_btn).performClick();
        shadowOf(pay).receiveResult(again, Activity.RESULT_OK, shadowOf(other).getResultIntent());
        settle();
        assertEquals(1, orders(user, 0).size());

        // Paying takes 100 from 1000 and leaves 900, and the order moves to tab 1; paying again
        // shows 订单已支付, opens the unpaid list and charges nothing.
        click(pay, R.id.btn_add_order);
        idleUntilToast("支付成功");
        started(pay, OrderPayResultActivity.class);
        assertEquals("900", score(user));
        assertEquals(1, orders(user, 1).size());
        click(pay, R.id.btn_add_order);
        idleUntilToast("订单已支付");
        assertEquals("0", started(pay, OrderListActivity.class).getStringExtra("type"));
        assertEquals("900", score(user));

        // The result screen's confirm button opens the order list on tab 1.
        OrderPayResultActivity result = Robolectric.buildActivity(OrderPayResultActivity.class).setup().get();
        click(result, R.id.btn_sure);
        assertEquals("1", started(result, OrderListActivity.class).getStringExtra("type"));
    }

    @Test
    public void orderCodesAndShortPoints() {
        JSONObject noAddress = loggedInUser();
        OrderPayActivity pay = buy("4");
        Intent pick = started(pay, UserAddressListActivity.class);
        UserAddressListActivity list = Robolectric.buildActivity(UserAddressListActivity.class, pick).setup().get();
        // Backing out of the list without choosing returns an empty result, so the pay screen
        // starts the address list again and places no order.
        click(list, R.id.ib_good_info_back);
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        started(pay, UserAddressListActivity.class);
        assertEquals(0, orders(noAddress, 0).size());

        JSONObject user = loggedInUser();
        addAddress(user);
        // Goods 12 is out of stock: the pay screen shows the shortage toast and falls back to the
        // unpaid list.
        OrderPayActivity soldOut = buy("12");
        idleUntilToast("护眼台灯库存不足");
        assertEquals("0", started(soldOut, OrderListActivity.class).getStringExtra("type"));

        // Transferring 950 away leaves 50 points, below the 100 price, so payment is refused with
        // 积分不足, no screen starts and the balance stays 50.
        api("user/userTransfer?" + auth(user) + "&money=950&phone=13800138000");
        OrderPayActivity poor = buy("4");
        idleUntil("order", () -> "100".equals(shown(poor, R.id.order_price)));
        click(poor, R.id.btn_add_order);
        idleUntilToast("积分不足");
        assertNull(nextStarted(poor));
        assertEquals("50", score(user));

        // A fresh login for the same phone makes the earlier session stale, so the next pay screen
        // must take the lost-login path; offline, opening one fails with 联网失败.
        login(user.getString("mobile"));
        assertLoginLost(buy("4"));
        offline(true);
        buy("4");
        idleUntilToast("联网失败");
    }

    @Test
    public void orderListTabsPageAndAct() {
        JSONObject user = loggedInUser();
        String address = addAddress(user);
        // Eleven orders fill one page of ten plus one more, which pageToEnd must load.
        for (int i = 0; i < 11; i++) {
            placeOrder(user, address);
        }
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleView);
        idleUntil("first page", () -> items(rows) == 10);
        pageToEnd(list, () -> items(rows), 11);
        // Scrolling makes rows be bound again, and each row's nested goods list must still carry
        // exactly one item decoration rather than one more per bind.
        scrollToEnd(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(1, ((RecyclerView) rows.getChildAt(i).findViewById(R.id.recyclerview)).getItemDecorationCount());
        }
        View first = row(rows, 0);
        assertEquals("待支付", text(first, R.id.order_status));
        assertEquals(View.GONE, first.findViewById(R.id.btn_order_sign).getVisibility());

        // A reload installs a new adapter, so waiting for a different adapter object separates a
        // real reload from the old list that still shows ten rows.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        first.findViewById(R.id.btn_order_pay).performClick();
        confirm("确定要支付该订单吗");
        // Paying row 0 reloads the first page back to ten rows and costs 100 points; cancelling
        // the next unpaid order leaves nine rows here and nine unpaid orders on the server.
        idleUntil("reloaded after pay", () -> rows.getAdapter() != before && items(rows) == 10);
        assertEquals("900", score(user));
        RecyclerView.Adapter<?> unpaid = rows.getAdapter();
        row(rows, 0).findViewById(R.id.btn_order_cancle).performClick();
        confirm("确定要取消该订单吗");
        idleUntil("reloaded after cancel", () -> rows.getAdapter() != unpaid && items(rows) == 9);
        assertEquals(9, orders(user, 0).size());

        // Tab 2 starts empty, and tab 1 then holds only the paid order, without a pay button.
        View empty = list.findViewById(R.id.ll_empty_list);
        selectTab(list, 2);
        idleUntil("no shipped orders", () -> empty.getVisibility() == View.VISIBLE);
        selectTab(list, 1);
        idleUntil("paid orders", () -> empty.getVisibility() == View.GONE && items(rows) == 1);
        assertEquals("已付款", text(row(rows, 0), R.id.order_status));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btn_order_pay).getVisibility());
        // Shipping through the staff call moves the paid order to tab 2, and signing for it
        // empties that tab and records it as finished on tab 3.
        ship(orders(user, 1).getJSONObject(0).getString("order_sn"));
        selectTab(list, 2);
        idleUntil("shipped", () -> items(rows) == 1 && "已发货".equals(text(row(rows, 0), R.id.order_status)));
        row(rows, 0).findViewById(R.id.btn_order_sign).performClick();
        confirm("确定收到货了吗");
        idleUntilToast("收货成功");
        idleUntil("shipped list empty", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(1, orders(user, 3).size());
        selectTab(list, 3);
        idleUntil("finished", () -> items(rows) == 1 && "已完成".equals(text(row(rows, 0), R.id.order_status)));
    }

    @Test
    public void orderDetailFollowsTheOrderThroughItsStatuses() {
        JSONObject user = loggedInUser();
        String sn = placeOrder(user, addAddress(user));
        // openDetail expects exactly one order on the tab, which holds because this test places a
        // single order and moves it one status at a time.
        OrderDetailActivity detail = openDetail(0);
        assertEquals("待支付", shown(detail, R.id.order_status));
        assertEquals("5分钟内未支付订单将自动关闭…", shown(detail, R.id.order_status_tip));
        assertEquals(View.GONE, detail.findViewById(R.id.detail_delivery_box).getVisibility());
        assertEquals("100 积分", shown(detail, R.id.detail_order_pay_count));
        // The copy button puts the order_sn on the clipboard, the same value placeOrder returned.
        click(detail, R.id.order_no_copy);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(sn, clipboard());
        assertEquals("立即支付", shown(detail, R.id.btn_save));
        // The pay attempt first fails offline with 联网失败 and then succeeds online; success opens
        // the unpaid list and leaves 900 points.
        offline(true);
        click(detail, R.id.btn_save);
        confirm("确定要支付该订单吗");
        idleUntilToast("联网失败");
        offline(false);
        click(detail, R.id.btn_save);
        confirm("确定要支付该订单吗");
        idleUntilToast("支付成功");
        assertEquals("0", started(detail, OrderListActivity.class).getStringExtra("type"));
        assertEquals("900", score(user));

        detail = openDetail(1);
        assertEquals("已付款", shown(detail, R.id.order_status));
        assertEquals("等待发货…", shown(detail, R.id.order_status_tip));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_save).getVisibility());

        // After shipping with tracking number SF42, the detail shows the delivery box, and copying
        // the tracking number puts SF42 on the clipboard.
        ship(sn);
        detail = openDetail(2);
        assertEquals("已发货", shown(detail, R.id.order_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_delivery_box).getVisibility());
        assertEquals("顺丰速运", shown(detail, R.id.detail_address_tracking_company));
        click(detail, R.id.order_trackingNumber_copy);
        assertEquals("SF42", clipboard());
        assertEquals("确认收货", shown(detail, R.id.btn_save));
        // Signing confirms receipt and returns to the order list on tab 2.
        click(detail, R.id.btn_save);
        confirm("确定收到货了吗");
        idleUntilToast("收货成功");
        assertEquals("2", started(detail, OrderListActivity.class).getStringExtra("type"));

        // A finished order hides the action button and shows the sign line.
        detail = openDetail(3);
        assertEquals("已完成", shown(detail, R.id.order_status));
        assertEquals("订单已完成…", shown(detail, R.id.order_status_tip));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_save).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_line_sign).getVisibility());
    }

    /** Opens the list on tab type and taps its first order. */
    private static OrderDetailActivity openDetail(int type) {
        // The wait insists on exactly one row, so the row tapped is the only order of that type.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("type", String.valueOf(type))).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleView);
        idleUntil("orders of type " + type, () -> items(rows) == 1);
        row(rows, 0).performClick();
        Intent open = started(list, OrderDetailActivity.class);
        return Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
    }

    /**
     * Opens the pay screen for one goods id; it shows the order or starts the address list
     * depending on whether the user has a saved address.
     */
    private static OrderPayActivity buy(String goodsId) {
        return Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra("goods_id", goodsId)).setup().get();
    }

    /**
     * Places one order for one unit of goods 4 straight through the API. The cart JSON is
     * URI-encoded because it travels in the query string, and the order_sn is read from data.list.
     */
    private static String placeOrder(JSONObject user, String address) {
        return api("order/onePlacingAnOrder?" + auth(user) + "&user_address_id=" + address + "&shoppingcart="
                + Uri.encode("[{\"id\":\"4\",\"number\":1}]")).getJSONObject("data").getJSONObject("list").getString("order_sn");
    }

    /**
     * Returns the user's orders of one tab type; limit=50 is above every order count these tests
     * create.
     */
    private static JSONArray orders(JSONObject user, int type) {
        return api("order/OrderList?" + auth(user) + "&type=" + type + "&limit=50").getJSONObject("data").getJSONArray("list");
    }

    /** The staff call that ships a paid order. */
    private static void ship(String sn) {
        // The tracking number SF42 is fixed so the detail test can expect it on the clipboard, and
        // any reply code other than 200 fails the test.
        byte[] reply = fetch(HOST + "/admin/ship?order_sn=" + sn + "&trackingNumber=SF42");
        assertEquals("200", JSON.parseObject(new String(reply, StandardCharsets.UTF_8)).getString("code"));
    }

    /** Lays out the list on a short screen and scrolls it down as a user does, so rows that leave it are bound again. */
    private static void scrollToEnd(RecyclerView list) {
        // Measuring and laying out at an exact 1080 by 600 gives the list a viewport. Each
        // 100-pixel scroll then recycles rows leaving the top and binds new ones until the list
        // can scroll no further.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 100);
        }
    }
}
