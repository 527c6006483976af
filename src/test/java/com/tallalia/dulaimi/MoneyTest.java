package com.tallalia.dulaimi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.user.activity.PhotoUploadActivity;
import com.tallalia.dulaimi.user.activity.RecordListActivity;
import com.tallalia.dulaimi.user.activity.WithdrawActivity;
import com.tallalia.dulaimi.user.activity.WithdrawUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 records and transfer, J17 withdraw, J18 payment code, J19 withdraw with a payment photo. */
public class MoneyTest extends AppTest {

    static View rowAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String rowText(RecyclerView list, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() == 0 ? "" : " ").append(text(rowAt(list, 0), id));
        }
        return s.toString();
    }

    static void loadMore(Activity screen) {
        assertTrue(((SmartRefreshLayout) screen.findViewById(R.id.srl_deal_flow)).autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    static JSONObject userIndex(JSONObject user) {
        return api("user/index?" + auth(user)).getJSONObject("data").getJSONObject("user");
    }

    private static JSONArray withdrawals(JSONObject user) {
        return api("user/withdrawalLog?" + auth(user)).getJSONObject("data").getJSONArray("list");
    }

    private static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Grants storage, picks an image through the content picker, waits for its upload and gives its bytes. */
    private static byte[] pickImage(Activity screen) {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.tv_select_gallery);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        byte[] png = fetch(HOST + "/img/customer_code.png");
        Uri uri = Uri.parse("content://com.example.gallery/images/1");
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idleUntilToast("上传成功");
        return png;
    }

    private static void transfer(View popup, String phone, String points, String toast) {
        ((EditText) popup.findViewById(R.id.et_song_phone)).setText(phone);
        ((EditText) popup.findViewById(R.id.et_song_number)).setText(points);
        ShadowToast.reset();
        popup.findViewById(R.id.bt_goodinfo_confim).performClick();
        idleUntilToast(toast);
    }

    @Test
    public void recordTabsPageWithdrawButtonAndTransfer() {
        JSONObject a = loggedInUser();
        String bPhone = newPhone();
        api("user/register?username=" + bPhone + "&password=pw123456&DuplicatePassword=pw123456&code="
                + userIndex(a).getString("InvitationCode"));
        JSONObject b = api("user/login?account=" + bPhone + "&password=pw123456&type=0")
                .getJSONObject("data").getJSONObject("userinfo");
        api("user/userTransfer?" + auth(b) + "&phone=" + a.getString("mobile") + "&money=1000");
        for (int i = 0; i < 11; i++) {
            api("user/userWithdrawal?" + auth(a) + "&type=1&money=1");
        }
        for (JSONObject viewer : new JSONObject[]{a, b}) {
            String number = api("video/payVideoRedis?" + auth(viewer) + "&channel_id=4").getJSONObject("data")
                    .getString("orderNumber");
            api("video/VideoLog?" + auth(viewer) + "&channel_id=4&orderNumber=" + number);
        }
        Intent start = new Intent(app(), RecordListActivity.class).putExtra("type", "2").putExtra("money", "867");
        RecordListActivity records = Robolectric.buildActivity(RecordListActivity.class, start).setup().get();
        RecyclerView rv = records.findViewById(R.id.recycleView);
        idleUntil("withdraw rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        assertEquals("提现积分 +100 未到账", rowText(rv, R.id.tv_name, R.id.tv_integral, R.id.tv_status));
        loadMore(records);
        idleUntil("page 2", () -> rv.getAdapter().getItemCount() == 11);
        loadMore(records);
        idleUntilToast("到底了");
        assertEquals(11, rv.getAdapter().getItemCount());
        String[] firstRows = {"手续费 -5", "视频分红积分 +2 已分红", "", "看视频 +20"};
        for (int tab : new int[]{0, 1, 3}) {
            ((TabLayout) records.findViewById(R.id.show_order_tab)).getTabAt(tab).select();
            int[] shown = tab == 1 ? new int[]{R.id.tv_name, R.id.tv_integral, R.id.tv_status}
                    : new int[]{R.id.tv_name, R.id.tv_integral};
            idleUntil("tab " + tab, () -> rowAt(rv, 0) != null && firstRows[tab].equals(rowText(rv, shown)));
        }

        click(records, R.id.tv_btn_tixian);
        Intent withdraw = nextStarted(records);
        assertEquals(WithdrawActivity.class.getName() + " 867", withdraw.getComponent().getClassName() + " "
                + withdraw.getStringExtra("money"));

        click(records, R.id.tv_btn_zhuan);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View content = popup.getContentView();
        transfer(content, "", "", "请输入手机号码");
        transfer(content, bPhone, "", "请输入积分");
        transfer(content, "13000000000", "5", "对方账号不存在");
        transfer(content, bPhone, "100000", "积分不足");
        transfer(content, bPhone, "67", "转赠成功");
        assertFalse(popup.isShowing());
        assertEquals("800 87", userIndex(a).getString("score") + " " + userIndex(b).getString("score"));
    }

    @Test
    public void withdrawAmountGridPayeeChoiceAndErrors() {
        JSONObject user = loggedInUser();
        loadConfig();
        Intent start = new Intent(app(), WithdrawActivity.class).putExtra("money", "1000");
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class, start).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycleView);
        idleUntil("amounts", () -> rowAt(grid, 5) != null);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("100", text(rowAt(grid, 5), R.id.tv_money));
        for (int i : new int[]{2, 1}) {
            rowAt(grid, i).performClick();
            idleUntil("amount " + i + " chosen",
                    () -> ((TextView) rowAt(grid, i).findViewById(R.id.tv_money)).getCurrentTextColor() == 0xFFFF0000);
            if (i == 2) {
                click(screen, R.id.tv_btn_withdraw);
                idleUntilToast("积分不足");
            }
        }
        click(screen, R.id.ll_list_box);
        View choice = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.rb_alipay).getVisibility());
        choice.findViewById(R.id.rb_wechat).performClick();
        choice.findViewById(R.id.bt_goodinfo_confim).performClick();
        assertEquals("微信收款", text(screen.getWindow().getDecorView(), R.id.ll_type_text));
        click(screen, R.id.tv_btn_withdraw);
        idleUntilToast("提现成功");
        assertEquals("5 0", withdrawals(user).getJSONObject(0).getString("money") + " "
                + withdrawals(user).getJSONObject(0).getString("type"));
        assertEquals("475", userIndex(user).getString("score"));

        app().getGlobalConfig("weChatPayment").setValue("0");
        click(screen, R.id.ll_list_box);
        assertEquals(View.GONE, shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rb_wechat).getVisibility());
        click(screen, R.id.tv_btn_more);
        Intent more = nextStarted(screen);
        assertEquals(MainActivity.class.getName() + " 2", more.getComponent().getClassName() + " "
                + more.getIntExtra("fragment_flag", -1));

        api("user/login?account=" + user.getString("mobile") + "&password=pw123456&type=0");
        click(screen, R.id.tv_btn_withdraw);
        idleUntilToast("登录已失效，请重新登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("", LoginActivity.getInstance().getUserData());
    }

    @Test
    public void paymentCodeUploadedAndSaved() {
        JSONObject user = loggedInUser();
        loadConfig();
        WithdrawUpdateActivity screen = Robolectric.buildActivity(WithdrawUpdateActivity.class).setup().get();
        byte[] png = pickImage(screen);
        click(screen, R.id.tv_submit);
        idleUntilToast("修改成功");
        Intent back = nextStarted(screen);
        assertEquals(MainActivity.class.getName() + " 3", back.getComponent().getClassName() + " "
                + back.getIntExtra("fragment_flag", -1));
        String code = userIndex(user).getString("paymentCode");
        assertTrue(code, code.startsWith(HOST + "/uploads/"));
        assertArrayEquals(png, fetch(code));
    }

    @Test
    public void photoUploadThenWithdrawByType() {
        JSONObject user = loggedInUser();
        loadConfig();
        Intent start = new Intent(app(), PhotoUploadActivity.class).putExtra("money", "1");
        PhotoUploadActivity screen = Robolectric.buildActivity(PhotoUploadActivity.class, start).setup().get();
        byte[] png = pickImage(screen);
        click(screen, R.id.tv_submit);
        idleUntilToast("提现成功");
        idleUntil("payment code saved", () -> !userIndex(user).getString("paymentCode").isEmpty());
        assertArrayEquals(png, fetch(userIndex(user).getString("paymentCode")));
        click(screen, R.id.tv_select_camera);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_upload).getVisibility());
        idleUntil("second withdrawal", () -> withdrawals(user).size() == 2);
        JSONArray rows = withdrawals(user);
        assertEquals("1 0 1 1", String.join(" ", rows.getJSONObject(0).getString("money"),
                rows.getJSONObject(0).getString("type"), rows.getJSONObject(1).getString("money"),
                rows.getJSONObject(1).getString("type")));
        assertEquals("790", userIndex(user).getString("score"));
    }
}
