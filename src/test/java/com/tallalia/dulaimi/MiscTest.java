/*
 * Drives several smaller screens under Robolectric: the team member and upgrade lists, the invite
 * screen with its QR code and its clipboard, save and share paths, the customer-service image and
 * the call-centre page. It also calls the Alipay device-security client directly and checks the
 * one-, two- and three-button dialog helpers. Tests that need server data create it first through
 * api calls. They then build the activity, wait with idleUntil or idleUntilToast for its
 * asynchronous loads, and assert on the views or on the intents it started.
 */
package com.tallalia.dulaimi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.apmobilesecuritysdk.e.TokenInfo;
import com.alipay.security.mobile.module.a.b.c;
import com.alipay.security.mobile.module.a.DeviceSecurityRpcClient;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tallalia.dulaimi.main.CallCenterActivity;
import com.tallalia.dulaimi.user.activity.InviteFriendActivity;
import com.tallalia.dulaimi.user.activity.ServiceActivity;
import com.tallalia.dulaimi.user.activity.TeamActivity;
import com.tallalia.dulaimi.utils.AlertDialogActivity;
import com.tallalia.dulaimi.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 team, J21 invite, J22 service, J25 call centre, J26 Alipay device-security client, J27 dialog helper. */
public class MiscTest extends AppTest {

    @Test
    public void teamMembersAndUpgradeRecords() {
        // The phone returned by invitee(a) is the one expected as a's single team member in the
        // row checked below.
        JSONObject a = loggedInUser();
        String bPhone = invitee(a);
        // The upgrade order id sits at data.list.id, and paying it produces the 白银会员 300积分 审核通过
        // row checked after switching tabs.
        String order = api("user/RoleUpgradeOrder?" + auth(a)).getJSONObject("data").getJSONObject("list").getString("id");
        api("user/payRoleOrder?" + auth(a) + "&Order_id=" + order);
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        RecyclerView rv = team.findViewById(R.id.recycleView);
        // The member row shows only the tail of the phone, for example 13800138000 with
        // substring(7) keeps the last four digits and gives 用户8000.
        assertEquals("用户" + bPhone.substring(7) + " 普通会员 视频：0",
                rowText(rv, R.id.tv_team_name, R.id.tv_team_role, R.id.tv_team_video));
        assertEquals("1", shown(team, R.id.tv_team_total));
        selectTab(team, 1);
        // Switching tabs reloads the list asynchronously, so the wait holds until row 0 is bound
        // with the upgrade layout rather than the member layout.
        idleUntil("upgrade row", () -> row(rv, 0).findViewById(R.id.order_name) != null);
        assertEquals("白银会员 300积分 审核通过", rowText(rv, R.id.order_name, R.id.order_integral, R.id.order_status));
        // With only one upgrade row on the server, pulling up for a next page can only produce the
        // 到底了 toast.
        pullUp(team);
        idleUntilToast("到底了");
        // A second paid upgrade now exists on the server, so pulling down must refresh the list to
        // two upgrade rows.
        order = api("user/RoleUpgradeOrder?" + auth(a)).getJSONObject("data").getJSONObject("list").getString("id");
        api("user/payRoleOrder?" + auth(a) + "&Order_id=" + order);
        pullDown(team);
        idleUntil("upgrade rows reloaded", () -> items(rv) == 2 && row(rv, 0).findViewById(R.id.order_name) != null);

        // Starting with type 1 opens on the upgrade tab, and switching to tab 0 must replace its
        // rows with the single member row.
        TeamActivity roles = Robolectric.buildActivity(TeamActivity.class, new Intent().putExtra("type", "1")).setup().get();
        RecyclerView roleRows = roles.findViewById(R.id.recycleView);
        idleUntil("upgrade rows first", () -> items(roleRows) == 2 && row(roleRows, 0).findViewById(R.id.order_name) != null);
        selectTab(roles, 0);
        idleUntil("members", () -> items(roleRows) == 1 && row(roleRows, 0).findViewById(R.id.tv_team_name) != null);
    }

    @Test
    public void inviteShowsCodeAndQrCopiesSavesAndShares() throws Exception {
        // The invitation code is read from the user's index data before the screen opens, so both
        // the shown code and the QR payload are compared with it.
        String code = userIndex(loggedInUser()).getString("InvitationCode");
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        ImageView qr = invite.findViewById(R.id.user_code_bg);
        idleUntil("qr code", () -> qr.getDrawable() != null);
        assertEquals(code, shown(invite, R.id.tv_code));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap is read as a 250 by 250 ARGB array, the same size given to getPixels and
        // RGBLuminanceSource, so the drawn QR bitmap must be at least that large.
        int[] pixels = new int[250 * 250];
        bitmap.getPixels(pixels, 0, 250, 0, 0, 250, 250);
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(250, 250, pixels)))).getText();
        assertEquals(HOST + "/invite?code=" + code, url);

        // The toast text and the clipboard are joined into one string, so each assert checks both
        // what was announced and what was copied.
        click(invite, R.id.tv_code);
        assertEquals("邀请码已复制到粘贴板 " + code, ShadowToast.getTextOfLatestToast() + " " + clipboard());
        click(invite, R.id.tv_copy);
        assertEquals("已复制到粘贴板 " + url, ShadowToast.getTextOfLatestToast() + " " + clipboard());

        // Without the storage permission the first save only requests it, so the public Pictures
        // directory must still be missing or empty; after granting, the second save writes exactly
        // one file.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        click(invite, R.id.tv_save);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(invite).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(pictures.exists() && pictures.list().length > 0);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(invite, R.id.tv_save);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures.list().length);

        // With checkActivities(true), Robolectric resolves intents against installed packages, so
        // the WeChat target is missing and the screen shows 未安装微信; switching it off lets the share
        // intent start.
        shadowOf(app()).checkActivities(true);
        click(invite, R.id.tv_share_friend);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        shadowOf(app()).checkActivities(false);
        click(invite, R.id.tv_share_friend);
        Intent share = nextStarted(invite);
        assertEquals("com.tencent.mm/com.tencent.mm.ui.tools.ShareImgUI " + Intent.ACTION_SEND + " image/*",
                share.getComponent().flattenToString() + " " + share.getAction() + " " + share.getType());
        // The shared image travels as a FileProvider content URI, and its backing file in the
        // app's external Pictures directory must be non-empty.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().matches("content://love.yueshi.app.fileprovider/.*/share_qrcode.png"));
        assertTrue(new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_qrcode.png").length() > 0);
    }

    @Test
    public void serviceShowsCustomerCodeAndCallCentreLoadsItsPage() {
        // Global config is loaded before the service screen opens, and the customer-code image
        // arrives asynchronously, hence the wait on its drawable.
        loadConfig();
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        ImageView image = service.findViewById(R.id.image_service);
        idleUntil("customer code image", () -> image.getDrawable() != null);
        WebView web = Robolectric.buildActivity(CallCenterActivity.class).setup().get().findViewById(R.id.webview);
        assertEquals(Constants.CALL_CENTER, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void alipayDeviceSecurityClientCalls() {
        // The client is used without any screen: a first report returns a new apdid, and reporting
        // again with that apdid set must return the same one.
        DeviceSecurityRpcClient client = DeviceSecurityRpcClient.getInstance(app());
        DeviceDataReportRequest request = new DeviceDataReportRequest();
        request.os = "android";
        request.dataMap = Collections.singletonMap("model", "robolectric");
        DeviceDataReportResult report = client.reportData(request);
        assertTrue(report.success && !TextUtils.isEmpty(report.apdid));
        request.apdid = report.apdid;
        assertEquals(report.apdid, client.reportData(request).apdid);
        // logCollect accepts a real log line and rejects a blank one.
        assertTrue(client.logCollect("device log line"));
        assertFalse(client.logCollect(" "));
        // The app-list command echoes the user id and apdid it was given, and success is joined
        // with them so one assert checks all three.
        AppListCmdResult apps = (AppListCmdResult) client.getAppListCmd("android", "u1", report.token, report.apdid);
        assertEquals("true u1 " + report.apdid, apps.success + " " + apps.userId + " " + apps.apdid);
        // TokenInfo is built from the report's apdid and token and must hand back each value it
        // was given.
        TokenInfo ids = new TokenInfo(new c(report.apdid, "secret", "device-1"), report.token);
        assertEquals(report.apdid + " " + report.token + " secret device-1",
                String.join(" ", ids.getApdid(), ids.getToken(), ids.getSecret(), ids.getDeviceId()));
    }

    /**
     * Shows the dialog, clicks the button for which, and drains the main looper so the click and
     * the dismissal run. It then checks that the listener saw that button and that the dialog
     * closed.
     */
    private static void press(AlertDialog dialog, int which, int[] clicked) {
        dialog.show();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(which, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogHelperOneTwoAndThreeButtons() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // clicked is a one-element array because the lambda can only write through an effectively
        // final holder; one shared listener r serves every button, so each press checks only the
        // latest click.
        int[] clicked = new int[1];
        DialogInterface.OnClickListener r = (dialog, which) -> clicked[0] = which;
        AlertDialog one = AlertDialogActivity.one(host, R.mipmap.ic_launcher, "提示", "内容", "好的", r);
        press(one, AlertDialog.BUTTON_POSITIVE, clicked);
        assertEquals("提示 内容 好的", shadowOf(one).getTitle() + " " + shadowOf(one).getMessage() + " "
                + one.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        AlertDialog two = AlertDialogActivity.two(host, R.mipmap.ic_launcher, "提示", "内容", "确定", r, "取消", r);
        press(two, AlertDialog.BUTTON_NEGATIVE, clicked);
        assertEquals("取消", two.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        AlertDialog three = AlertDialogActivity.three(host, R.mipmap.ic_launcher, "提示", "内容", "是", r, "否", r, "稍后", r);
        press(three, AlertDialog.BUTTON_NEUTRAL, clicked);
        assertEquals("稍后", three.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("提示", shadowOf(three).getTitle().toString());
    }
}
