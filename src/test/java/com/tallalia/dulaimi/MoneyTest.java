/*
 * Covers the points screens: the record list with its tabs, paging, withdraw button and transfer
 * popup, the withdraw screen's amount grid and payee choice, saving a payment-code image, and the
 * photo-upload withdrawal. Tests seed server state through api calls, drive the activities under
 * Robolectric, and check the server afterwards through withdrawals, score and userIndex. pickImage
 * fakes the gallery by answering the screen's GET_CONTENT request with a content URI whose stream
 * the shadow content resolver serves. As a result the upload path runs on a real PNG fetched from
 * HOST.
 */
package com.tallalia.dulaimi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.user.activity.PhotoUploadActivity;
import com.tallalia.dulaimi.user.activity.RecordListActivity;
import com.tallalia.dulaimi.user.activity.WithdrawActivity;
import com.tallalia.dulaimi.user.activity.WithdrawUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 records and transfer, J17 withdraw, J18 payment code, J19 withdraw with a payment photo. */
public class MoneyTest extends AppTest {

    /**
     * Returns the withdrawal log rows listed under data.list for this user's session.
     */
    private static JSONArray withdrawals(JSONObject user) {
        return api("user/withdrawalLog?" + auth(user)).getJSONObject("data").getJSONArray("list");
    }

    /** Grants storage, picks an image through the content picker, waits for its upload and gives its bytes. */
    private static byte[] pickImage(Activity screen) {
        // Permission is granted first so the gallery tap opens the picker straight away instead of
        // requesting storage access.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.tv_select_gallery);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        byte[] png = fetch(HOST + "/img/customer_code.png");
        Uri uri = Uri.parse("content://com.example.gallery/images/1");
        // registerInputStream makes the shadow resolver serve these PNG bytes for exactly this
        // URI, and a ByteArrayInputStream can be read once, so each call registers a fresh one.
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idleUntilToast("上传成功");
        return png;
    }

    @Test
    public void recordTabsPageWithdrawButtonAndTransfer() {
        JSONObject a = loggedInUser();
        String bPhone = invitee(a);
        JSONObject b = login(bPhone);
        // b sends 1000 points to a, and a then makes eleven one-point withdrawals, one more than
        // the first page of ten, so the withdraw tab needs a second page.
        api("user/userTransfer?" + auth(b) + "&phone=" + a.getString("mobile") + "&money=1000");
        for (int i = 0; i < 11; i++) {
            api("user/userWithdrawal?" + auth(a) + "&type=1&money=1");
        }
        // Rewarded views for both users give the video-dividend and video tabs the first rows
        // expected below.
        rewardedView(a, "4");
        rewardedView(b, "4");
        // Type 2 opens the list on the withdraw tab, and the money extra is expected to reach the
        // withdraw screen unchanged when its button is tapped.
        Intent start = new Intent(app(), RecordListActivity.class).putExtra("type", "2").putExtra("money", "867");
        RecordListActivity records = Robolectric.buildActivity(RecordListActivity.class, start).setup().get();
        RecyclerView rv = records.findViewById(R.id.recycleView);
        idleUntil("withdraw rows", () -> items(rv) == 10);
        assertEquals("提现积分 +100 未到账", rowText(rv, R.id.tv_name, R.id.tv_integral, R.id.tv_status));
        pageToEnd(records, () -> items(rv), 11);
        assertEquals(11, items(rv));
        // First rows are indexed by tab, but the loop visits only tabs 0, 1 and 3, so the empty
        // string at index 2 is never compared; tab 1 also shows the status column.
        String[] firstRows = {"手续费 -5", "视频分红积分 +2 已分红", "", "看视频 +20"};
        for (int tab : new int[]{0, 1, 3}) {
            selectTab(records, tab);
            int[] shown = tab == 1 ? new int[]{R.id.tv_name, R.id.tv_integral, R.id.tv_status}
                    : new int[]{R.id.tv_name, R.id.tv_integral};
            // The lambda can read tab and shown because both are fresh on each pass and so
            // effectively final.
            idleUntil("tab " + tab, () -> firstRows[tab].equals(rowText(rv, shown)));
        }

        click(records, R.id.tv_btn_tixian);
        assertEquals("867", started(records, WithdrawActivity.class).getStringExtra("money"));

        click(records, R.id.tv_btn_zhuan);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The calls run in a set order: missing phone, then missing points, then an unknown
        // account, then more points than held, and finally a valid transfer, each with its
        // expected toast.
        submitPopup(content, "", "", "请输入手机号码");
        submitPopup(content, bPhone, "", "请输入积分");
        submitPopup(content, "13000000000", "5", "对方账号不存在");
        submitPopup(content, bPhone, "100000", "积分不足");
        submitPopup(content, bPhone, "67", "转赠成功");
        // A successful transfer closes the popup, and 67 points move from a to b, giving the
        // balances 800 and 87.
        assertFalse(popup.isShowing());
        assertEquals("800 87", score(a) + " " + score(b));
    }

    @Test
    public void withdrawAmountGridPayeeChoiceAndErrors() {
        JSONObject user = loggedInUser();
        loadConfig();
        Intent start = new Intent(app(), WithdrawActivity.class).putExtra("money", "1000");
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class, start).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycleView);
        // Row 5 of the amount grid shows 100, and the grid lays out three amounts per row.
        assertEquals("100", text(row(grid, 5), R.id.tv_money));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Rows 2 and then 1 are picked, and the chosen row's amount turns red (0xFFFF0000). With
        // row 2 chosen, the withdrawal is refused with 积分不足, so the later withdrawal uses row 1's
        // amount.
        for (int i : new int[]{2, 1}) {
            row(grid, i).performClick();
            idleUntil("amount " + i + " chosen",
                    () -> ((TextView) row(grid, i).findViewById(R.id.tv_money)).getCurrentTextColor() == 0xFFFF0000);
            if (i == 2) {
                click(screen, R.id.tv_btn_withdraw);
                idleUntilToast("积分不足");
            }
        }
        // The payee popup shows the WeChat option while the weChatPayment config allows it, and
        // picking it and confirming changes the payee text to 微信收款.
        click(screen, R.id.ll_list_box);
        View choice = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.rb_alipay).getVisibility());
        choice.findViewById(R.id.rb_wechat).performClick();
        choice.findViewById(R.id.bt_goodinfo_confim).performClick();
        assertEquals("微信收款", shown(screen, R.id.ll_type_text));
        click(screen, R.id.tv_btn_withdraw);
        idleUntilToast("提现成功");
        // The new withdrawal is recorded as 5 points with type 0 after the WeChat choice, and the
        // balance drops to 475.
        assertEquals("5 0", withdrawals(user).getJSONObject(0).getString("money") + " "
                + withdrawals(user).getJSONObject(0).getString("type"));
        assertEquals("475", score(user));

        // Setting weChatPayment to 0 hides the WeChat option the next time the popup opens, so
        // only Alipay can be picked.
        app().getGlobalConfig("weChatPayment").setValue("0");
        click(screen, R.id.ll_list_box);
        View again = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, again.findViewById(R.id.rb_wechat).getVisibility());
        again.findViewById(R.id.rb_alipay).performClick();
        again.findViewById(R.id.bt_goodinfo_confim).performClick();
        assertEquals("支付宝收款", shown(screen, R.id.ll_type_text));
        click(screen, R.id.tv_btn_more);
        // tv_btn_more leads back to the main screen on tab index 2.
        assertEquals(2, startedMainTab(screen));

        // A fresh login for the same phone makes the session the screen holds stale, so the next
        // withdrawal must take the lost-login path.
        login(user.getString("mobile"));
        click(screen, R.id.tv_btn_withdraw);
        assertLoginLost(screen);

        // Offline, the amount grid cannot load, and tapping withdraw with no amount chosen must
        // still run without throwing.
        offline(true);
        WithdrawActivity noAmounts = Robolectric.buildActivity(WithdrawActivity.class, start).setup().get();
        idleUntilToast("联网失败");
        click(noAmounts, R.id.tv_btn_withdraw);
    }

    @Test
    public void paymentCodeUploadedAndSaved() {
        JSONObject user = loggedInUser();
        loadConfig();
        WithdrawUpdateActivity screen = Robolectric.buildActivity(WithdrawUpdateActivity.class).setup().get();
        // The image is uploaded as soon as it is picked; the submit fails offline with 联网失败 and
        // succeeds once back online.
        byte[] png = pickImage(screen);
        offline(true);
        click(screen, R.id.tv_submit);
        idleUntilToast("联网失败");
        offline(false);
        click(screen, R.id.tv_submit);
        idleUntilToast("修改成功");
        // After saving, the screen goes to the main screen on tab 3, and the user's paymentCode
        // must be an uploads URL serving exactly the picked bytes.
        assertEquals(3, startedMainTab(screen));
        String code = userIndex(user).getString("paymentCode");
        assertTrue(code, code.startsWith(HOST + "/uploads/"));
        assertArrayEquals(png, fetch(code));
    }

    @Test
    public void photoUploadThenWithdrawByType() {
        JSONObject user = loggedInUser();
        loadConfig();
        // The money extra of 1 is the amount withdrawn when this screen is submitted.
        Intent start = new Intent(app(), PhotoUploadActivity.class).putExtra("money", "1");
        PhotoUploadActivity screen = Robolectric.buildActivity(PhotoUploadActivity.class, start).setup().get();
        byte[] png = pickImage(screen);
        click(screen, R.id.tv_submit);
        idleUntilToast("提现成功");
        // The payment code reaches the user record after the withdrawal toast, so the test polls
        // the user index until the field is non-empty.
        idleUntil("payment code saved", () -> !userIndex(user).getString("paymentCode").isEmpty());
        assertArrayEquals(png, fetch(userIndex(user).getString("paymentCode")));
        // Tapping the camera option hides the upload box, and a second withdrawal appears without
        // a new image; the two rows carry types 0 and 1.
        click(screen, R.id.tv_select_camera);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_upload).getVisibility());
        idleUntil("second withdrawal", () -> withdrawals(user).size() == 2);
        JSONArray rows = withdrawals(user);
        assertEquals("1 0 1 1", String.join(" ", rows.getJSONObject(0).getString("money"),
                rows.getJSONObject(0).getString("type"), rows.getJSONObject(1).getString("money"),
                rows.getJSONObject(1).getString("type")));
        assertEquals("790", score(user));
    }
}
