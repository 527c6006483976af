/*
 * Robolectric tests that drive the account screens through their real views. Each step is checked
 * by the latest toast, the activity started next, the cached user data and direct calls to the
 * server API. Each test builds a fresh activity and fills fields with type. It then clicks through
 * the validation messages in the order the screen checks them, and confirms the outcome both in
 * the UI and in what the server reports afterwards. The helpers here rely on the form screens
 * sharing btn_login as their submit button.
 */
package com.tallalia.dulaimi;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.PhoneBindActvity;
import com.tallalia.dulaimi.main.PrivacyActivity;
import com.tallalia.dulaimi.main.ProtocolActivity;
import com.tallalia.dulaimi.main.RegisterActivity;
import com.tallalia.dulaimi.user.activity.UserAddressListActivity;
import com.tallalia.dulaimi.user.activity.UserSetting;
import com.tallalia.dulaimi.user.activity.WithdrawUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 register, J8 log in, J9 bind phone, J10 protocol/privacy, J13 settings, lost login (207). */
public class AccountTest extends AppTest {

    /**
     * setText writes the text directly, with no key events, so attached TextWatchers see one
     * change.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Reads the toast right after the click, so it fits only checks that toast without waiting for
     * the server; server replies go through idleUntilToast instead.
     */
    private static void clickExpecting(Activity a, int id, String toast) {
        click(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A form's agreement, phone and password checks, filling each field in turn. */
    private static void checkAndFill(Activity a, String phone, String password) {
        // The order matters: each click is expected to stop at the first failed check, so the
        // agreement is ticked before the phone is typed, and the phone before the password.
        clickExpecting(a, R.id.btn_login, "请阅读并同意协议");
        click(a, R.id.checkbox_all);
        clickExpecting(a, R.id.btn_login, "请输入手机号");
        type(a, R.id.et_login_phone, phone);
        clickExpecting(a, R.id.btn_login, "请输入密码");
        type(a, R.id.et_login_pwd, password);
    }

    /** Asks for a code as the user does: the phone and code checks, then sending starts the countdown. */
    private static TextView sendCode(Activity a, String phone) {
        clickExpecting(a, R.id.btn_login, "请输入手机号");
        type(a, R.id.et_phone, phone);
        clickExpecting(a, R.id.btn_login, "请输入验证码");
        // Looked up only after the field checks, then returned so callers can keep timing the same
        // countdown view.
        TextView send = a.findViewById(R.id.btn_verifyCode);
        send.performClick();
        // Waits for the server's reply toast, then for the first countdown tick, which reads 60S.
        idleUntilToast("验证码已发送");
        idleUntil("countdown", () -> "60S".contentEquals(send.getText()));
        return send;
    }

    @Test
    public void registerChecksFieldsThenCreatesTheInvitedAccount() {
        // The inviter's own number is tried first, so registration must fail as already registered
        // and the screen must stay open.
        JSONObject inviter = loggedInUser();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        checkAndFill(a, inviter.getString("mobile"), "abc12345");
        clickExpecting(a, R.id.btn_login, "请输入确认密码");
        type(a, R.id.et_login_cinfirePwd, "abc12345");
        click(a, R.id.btn_login);
        idleUntilToast("该手机号已注册");
        assertFalse(a.isFinishing());
        String phone = newPhone();
        type(a, R.id.et_login_phone, phone);
        // & and # would split a raw query string. The login below, which sends the password
        // through Uri.encode, proves the form stored it intact.
        type(a, R.id.et_login_pwd, "abc&12#45");
        type(a, R.id.et_login_cinfirePwd, "abc&12#45");
        type(a, R.id.tv_inviteCode, inviter.getString("InvitationCode"));
        click(a, R.id.btn_login);
        idleUntilToast("注册成功，请登陆");
        assertTrue(a.isFinishing());
        assertEquals("200", api("user/login?account=" + phone + "&password=" + Uri.encode("abc&12#45") + "&type=0").getString("code"));
        // Expects the inviter's team to count exactly this one new member, linked through the
        // invite code typed above.
        assertEquals("1", api("user/Myteam?" + auth(inviter)).getJSONObject("data").getString("TotalCount"));
    }

    @Test
    public void registerLinks() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each link is checked right after its click against the page it should open.
        click(a, R.id.tv_protocol);
        started(a, ProtocolActivity.class);
        click(a, R.id.tv_privacy);
        started(a, PrivacyActivity.class);
        click(a, R.id.btn_toLogin);
        started(a, LoginActivity.class);
    }

    @Test
    public void passwordLoginChecksFieldsThenCachesUserAndOpensUserTab() {
        String phone = newPhone();
        // The account exists before the screen opens, so only the password decides the outcome.
        register(phone, "");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pwdLogin).getVisibility());
        checkAndFill(a, phone, "wrong");
        click(a, R.id.btn_login);
        idleUntilToast("账号或密码错误");
        // A failed login must neither start a screen nor cache any user data.
        assertNull(nextStarted(a));
        assertEquals("", userData());
        type(a, R.id.et_login_pwd, "pw123456");
        click(a, R.id.btn_login);
        idleUntilToast("登录成功");
        // 3 is the main-screen tab index this test expects for the user tab.
        assertEquals(3, startedMainTab(a));
        JSONObject cached = JSON.parseObject(userData());
        assertEquals(phone, cached.getString("mobile"));
        assertEquals("200", api("user/index?" + auth(cached)).getString("code"));
    }

    @Test
    public void codeLoginSendsCodeWithCountdownThenLogsIn() {
        String phone = newPhone();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.checkbox_all);
        // Switching to code login relabels the toggle to offer password login and swaps the two
        // input groups.
        click(a, R.id.tv_login_type);
        assertEquals("密码登录", shown(a, R.id.tv_login_type));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login_code).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_pwdLogin).getVisibility());
        TextView send = sendCode(a, phone);
        assertFalse(send.isClickable());
        // The countdown runs on the paused main Looper: 30 seconds after 60S it reads 30S. 31 more
        // seconds pass the final tick, so the label resets and the button is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30S", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isClickable());
        // Reads the code the test server issued for this number.
        type(a, R.id.et_sms_code, server.lastSmsCode(phone));
        click(a, R.id.btn_login);
        idleUntilToast("登录成功");
        assertEquals(3, startedMainTab(a));
        assertEquals(phone, JSON.parseObject(userData()).getString("mobile"));
        // Toggling again returns the screen to password login.
        click(a, R.id.tv_login_type);
        assertEquals("验证码登录", shown(a, R.id.tv_login_type));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pwdLogin).getVisibility());
    }

    @Test
    public void loginLinks() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.btn_toRegister);
        started(a, RegisterActivity.class);
        click(a, R.id.tv_protocol);
        started(a, ProtocolActivity.class);
        click(a, R.id.tv_privacy);
        started(a, PrivacyActivity.class);
    }

    @Test
    public void bindPhoneChecksFieldsAndCodeThenChangesMobile() {
        JSONObject user = loggedInUser();
        String phone = newPhone();
        PhoneBindActvity a = Robolectric.buildActivity(PhoneBindActvity.class).setup().get();
        sendCode(a, phone);
        String code = server.lastSmsCode(phone);
        // Picks a code that always differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(a, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.btn_login);
        idleUntilToast("验证码错误或已过期");
        assertNull(nextStarted(a));
        type(a, R.id.et_sms_code, code);
        click(a, R.id.btn_login);
        idleUntilToast("绑定成功");
        assertEquals(3, startedMainTab(a));
        // The server's user index, not just the cache, must now report the new number.
        assertEquals(phone, userIndex(user).getString("mobile"));
    }

    @Test
    public void protocolAndPrivacyShowConfigHtmlAsRichText() {
        ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        TextView content = p.findViewById(R.id.tv_content);
        // The pages load their text asynchronously, so the test waits for known content. It then
        // requires a Spanned with the HTML tags rendered away rather than shown literally.
        idleUntil("agreement", () -> content.getText().toString().contains("欢迎使用积分商城"));
        assertTrue(content.getText() instanceof Spanned);
        assertFalse(content.getText().toString().contains("<p>"));
        PrivacyActivity q = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView privacy = q.findViewById(R.id.tv_content);
        idleUntil("privacy", () -> privacy.getText().toString().contains("我们仅收集提供服务所需的手机号"));
        assertFalse(privacy.getText().toString().contains("<h3>"));
    }

    @Test
    public void settingsShowsUserChangesNicknameAndLinks() {
        JSONObject user = loggedInUser();
        UserSetting a = Robolectric.buildActivity(UserSetting.class).setup().get();
        assertEquals(user.getString("nickname"), shown(a, R.id.edit_name));
        assertEquals(user.getString("mobile"), shown(a, R.id.edit_phone));
        // Spaces alone are expected to count as an empty nickname.
        type(a, R.id.edit_name, "  ");
        clickExpecting(a, R.id.btn_update, "请填写昵称");
        // The & checks that the nickname reaches the server in one piece.
        type(a, R.id.edit_name, "小明 & Co");
        click(a, R.id.btn_update);
        idleUntilToast("修改成功");
        assertEquals("小明 & Co", userIndex(user).getString("nickname"));
        click(a, R.id.rv_receipt_address);
        started(a, UserAddressListActivity.class);
        click(a, R.id.rl_paymentCode);
        started(a, WithdrawUpdateActivity.class);
        click(a, R.id.rl_bindPhone);
        started(a, PhoneBindActvity.class);
        click(a, R.id.rl_aggrement);
        started(a, ProtocolActivity.class);
        click(a, R.id.rl_privacy);
        started(a, PrivacyActivity.class);
    }

    @Test
    public void passwordPopupChecksThenResetsAndAsksToLogInAgain() {
        JSONObject user = loggedInUser();
        UserSetting a = Robolectric.buildActivity(UserSetting.class).setup().get();
        click(a, R.id.rv_edit_password);
        // Robolectric's application shadow keeps the most recently shown PopupWindow, which is how
        // the popup's views are reached.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View v = popup.getContentView();
        String other = newPhone();
        // Each call passes phone, new password and the expected toast. The failures come in the
        // order missing phone, missing password, then a phone from another account.
        submitPopup(v, "", "", "请输入手机号码");
        submitPopup(v, other, "", "请输入新密码");
        submitPopup(v, other, "new654321", "手机号与当前账号不一致");
        // A rejected submit must leave the popup open.
        assertTrue(popup.isShowing());
        submitPopup(v, user.getString("mobile"), "new654321", "修改成功,请重新登陆");
        assertFalse(popup.isShowing());
        // Success closes the popup, clears the cached user and sends the user to the login screen.
        assertEquals("", userData());
        started(a, LoginActivity.class);
        String login = "user/login?account=" + user.getString("mobile") + "&type=0&password=";
        // 400 for the old password and 200 for the new one show the server really changed it.
        assertEquals("400", api(login + "pw123456").getString("code"));
        assertEquals("200", api(login + "new654321").getString("code"));
    }

    @Test
    public void logOutAndDeregisterClearTheUserAfterConfirming() {
        JSONObject user = loggedInUser();
        UserSetting a = Robolectric.buildActivity(UserSetting.class).setup().get();
        click(a, R.id.btn_exit);
        confirm("确定退出登录吗");
        idleUntilToast("已退出登录");
        assertEquals("", userData());
        started(a, LoginActivity.class);
        // 207 marks a lost login: the old token is refused after logging out.
        assertEquals("207", api("user/index?" + auth(user)).getString("code"));
        // A fresh login is needed because logging out ended the previous session.
        loggedInUser();
        UserSetting b = Robolectric.buildActivity(UserSetting.class).setup().get();
        click(b, R.id.btn_logout);
        confirm("确定注销账号吗");
        // Deregistering clears the cache and opens login, just as logging out does.
        assertEquals("", userData());
        started(b, LoginActivity.class);
    }

    @Test
    public void lostLoginOnSettingsClearsCacheAndOpensLogin() {
        JSONObject user = loggedInUser();
        // Logging in again with the same number is expected to replace the session held in the
        // cache, so the next request from settings is refused.
        login(user.getString("mobile"));
        UserSetting a = Robolectric.buildActivity(UserSetting.class).setup().get();
        type(a, R.id.edit_name, "新昵称");
        click(a, R.id.btn_update);
        // The nickname update is the request that meets the lost login; assertLoginLost checks how
        // the screen reacts.
        assertLoginLost(a);
    }
}
