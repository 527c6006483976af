/*
 * Checks the shopping side of the app: search with paging and an empty state, the goods detail
 * screen and its actions, and the cart as a main-screen tab and as its own screen that settles
 * into a paid order. It also covers the collection list. Each test builds its activity with
 * Robolectric and waits for the screen's asynchronous loads. It then compares the views with data
 * the server returns through api. Some tests close with the lost-login or offline path after the
 * normal flow.
 */
package com.tallalia.dulaimi;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.home.activity.SearchActivity;
import com.tallalia.dulaimi.main.GoodsInfoActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.main.OrderPayActivity;
import com.tallalia.dulaimi.shoppingcart.activity.ShoppingCartActivity;
import com.tallalia.dulaimi.user.activity.CollectActivity;
import com.tallalia.dulaimi.user.activity.ServiceActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J3 search, J4 goods detail, J6 shopping cart, J23 collection. */
public class ShopTest extends AppTest {

    @Test
    public void searchFindsGoodsAndPages() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView grid = search.findViewById(R.id.gv_hot);
        // The hot list shows eight goods first, and pageToEnd must load the rest, twelve in all.
        idleUntil("first page", () -> items(grid) == 8);
        pageToEnd(search, () -> items(grid), 12);
        // An empty query is refused with a toast.
        click(search, R.id.tv_search_btn);
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search_home)).setText("杯");
        click(search, R.id.tv_search_btn);
        idleUntil("cups", () -> items(grid) == 2);
        assertEquals("保温杯", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
        assertEquals("运动水杯", text(grid.getAdapter().getView(1, null, grid), R.id.tv_name));
        ((EditText) search.findViewById(R.id.et_search_home)).setText("没有这种商品");
        click(search, R.id.tv_search_btn);
        View empty = search.findViewById(R.id.ll_empty_list);
        idleUntil("empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.ll_list_box).getVisibility());
        ((EditText) search.findViewById(R.id.et_search_home)).setText("电");
        click(search, R.id.tv_search_btn);
        idleUntil("list shown again", () -> search.findViewById(R.id.ll_list_box).getVisibility() == View.VISIBLE);
        assertEquals("2 " + View.GONE, items(grid) + " " + empty.getVisibility());
        // The back image finishes the screen.
        click(search, R.id.image_back);
        assertTrue(search.isFinishing());
    }

    @Test
    public void goodsDetailShowsGoodsAndActs() {
        JSONObject user = loggedInUser();
        // The goods record is fetched first, so the shown redeemed count and inventory are
        // compared with the server's values rather than fixed numbers.
        JSONObject goods = api("goods/details?id=2").getJSONObject("data").getJSONObject("details");
        GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("goods_bean", "2")).setup().get();
        idleUntil("details", () -> "蓝牙耳机".equals(shown(info, R.id.tv_good_info_name)));
        assertEquals("800积分", shown(info, R.id.tv_good_info_integral));
        assertEquals("已兑换" + goods.getString("redeemed_count") + "件", shown(info, R.id.tv_good_info_price));
        assertEquals("库存：" + goods.getString("inventory"), shown(info, R.id.tv_good_info_inventory));
        assertTrue(shown(info, R.id.tv_good_info_detail).contains("蓝牙耳机，800积分兑换，包邮到家。"));
        Banner banner = info.findViewById(R.id.goods_banner);
        // The banner's first child is its ViewPager, whose adapter must report three pages for
        // goods 2.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        click(info, R.id.btn_good_info_buyNow);
        assertEquals("2", started(info, OrderPayActivity.class).getStringExtra("goods_id"));
        // Collecting and adding to cart each show a toast and create a server row with goods_id 2,
        // read back as the first entry of each list.
        click(info, R.id.tv_good_info_collection);
        idleUntilToast("操作成功");
        assertEquals("2", api("user/userCollectlist?" + auth(user)).getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getString("goods_id"));
        click(info, R.id.btn_good_info_addcart);
        idleUntilToast("添加购物车成功");
        assertEquals("2", api("order/ShoppingCartList?" + auth(user)).getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getString("goods_id"));
        click(info, R.id.tv_good_info_cart);
        started(info, ShoppingCartActivity.class);
        click(info, R.id.tv_good_info_service);
        started(info, ServiceActivity.class);

        // A fresh login for the same phone makes the screen's session stale, so adding to cart
        // must take the lost-login path.
        login(user.getString("mobile"));
        click(info, R.id.btn_good_info_addcart);
        assertLoginLost(info);

        // Offline, goods 3 fails to load, yet buy now still starts the pay screen with the id
        // taken from the intent.
        offline(true);
        GoodsInfoActivity early = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("goods_bean", "3")).setup().get();
        idleUntilToast("联网失败");
        click(early, R.id.btn_good_info_buyNow);
        assertEquals("3", started(early, OrderPayActivity.class).getStringExtra("goods_id"));
    }

    @Test
    public void cartTabListsGoodsAndSettlesIntoAPaidOrder() {
        JSONObject user = loggedInUser();
        // The cart holds goods 4 twice and goods 7 once, giving two rows; the later total of 260
        // at 100 per unit of goods 4 leaves 60 for goods 7.
        api("order/joinShoppingCart?" + auth(user) + "&goods_id=4&number=2");
        api("order/joinShoppingCart?" + auth(user) + "&goods_id=7&number=1");
        MainActivity main = mainOnTab(R.id.rb_video).get();
        // rv_cart appears only after the tab's content is created, so both lists are looked up
        // after this wait.
        idleUntil("cart tab", () -> main.findViewById(R.id.rv_cart) != null);
        RecyclerView rows = main.findViewById(R.id.rv_cart);
        RecyclerView guess = main.findViewById(R.id.rv_guess);
        idleUntil("cart and guesses", () -> items(rows) == 2 && items(guess) == 4);
        View first = row(rows, 0);
        assertEquals("抽纸（一箱）", text(first, R.id.tv_cart_name));
        assertEquals("100积分", text(first, R.id.tv_cart_integral));
        assertEquals("x2", text(first, R.id.tv_cart_number));
        // guessYou is fetched so the first guess price can be compared with the server value.
        JSONObject guessed = api("goods/guessYou").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(guessed.getString("integral") + "积分", text(row(guess, 0), R.id.tv_price));

        // The controller is kept so the cart screen can be paused and resumed after the order is
        // paid.
        ActivityController<ShoppingCartActivity> controller = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        ShoppingCartActivity cart = controller.get();
        RecyclerView cartRows = cart.findViewById(R.id.rv_cart);
        idleUntil("cart", () -> items(cartRows) == 2);
        click(cart, R.id.btn_cart_settle);
        Intent settle = started(cart, OrderPayActivity.class);
        // Settling passes the cart as a JSON array of id and number pairs, and both sides are
        // parsed so spacing and key order do not matter.
        assertEquals(JSON.parseArray("[{\"id\":\"4\",\"number\":2},{\"id\":\"7\",\"number\":1}]"),
                JSON.parseArray(settle.getStringExtra("product_ids")));
        addAddress(user);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, settle).setup().get();
        idleUntil("order", () -> "260".equals(shown(pay, R.id.order_price)));
        click(pay, R.id.btn_add_order);
        idleUntilToast("支付成功");
        // Paying 260 leaves 740, that is 1000 minus 260.
        assertEquals("740", score(user));
        // Pausing and resuming makes the cart load again; the paid goods are gone, so the empty
        // text shows and the settle button hides.
        controller.pause().resume();
        View empty = cart.findViewById(R.id.tv_cart_empty);
        idleUntil("empty cart", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.btn_cart_settle).getVisibility());
    }

    @Test
    public void collectionPagesAndOpensGoods() {
        JSONObject user = loggedInUser();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // A new user has no collections, so the empty state shows first.
        View empty = collect.findViewById(R.id.ll_empty_list);
        idleUntil("empty state", () -> empty.getVisibility() == View.VISIBLE);
        // Eleven goods are collected directly, one more than the first page of ten, and pulling
        // down then reloads the list.
        for (int i = 1; i <= 11; i++) {
            api("user/userCollect?" + auth(user) + "&goods_id=" + i);
        }
        pullDown(collect);
        RecyclerView rows = collect.findViewById(R.id.recycleView);
        idleUntil("first page", () -> items(rows) == 10);
        assertEquals(View.VISIBLE + " " + View.GONE,
                collect.findViewById(R.id.ll_list_box).getVisibility() + " " + empty.getVisibility());
        // Row 0 is 电动牙刷 at 900 points, and tapping it opens goods 11, the last one collected, so
        // the list puts the latest collection first.
        assertEquals("电动牙刷", text(row(rows, 0), R.id.tv_desc_gov));
        assertEquals("900积分", text(row(rows, 0), R.id.tv_price));
        // Paging up offline shows 联网失败, and back online pageToEnd must still reach eleven rows, so
        // the failed page must not block later paging.
        offline(true);
        pullUp(collect);
        idleUntilToast("联网失败");
        offline(false);
        pageToEnd(collect, () -> items(rows), 11);
        row(rows, 0).performClick();
        assertEquals("11", started(collect, GoodsInfoActivity.class).getStringExtra("goods_bean"));
    }
}
