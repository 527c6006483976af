package com.tallalia.dulaimi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.user.activity.CollectActivity;
import com.tallalia.dulaimi.user.activity.OrderListActivity;
import com.tallalia.dulaimi.user.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J12 the user centre (我的 tab). */
public class UserCentreTest extends AppTest {

    private static MainActivity userTab() {
        loadConfig();
        app().getSharedPreferences("file", Context.MODE_PRIVATE).edit().putBoolean("AGREE", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_user);
        idleUntil("user tab", () -> tab(main) != null);
        return main;
    }

    private static View tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static String started(MainActivity main) {
        idleUntil("started screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return nextStarted(main).getComponent().getClassName();
    }

    private static void confirmUpgrade() {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要角色升级吗", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static JSONObject backendUser(JSONObject user) {
        return api("user/index?" + auth(user)).getJSONObject("data").getJSONObject("user");
    }

    // J12: profile from user/index, order and collection shortcuts, role upgrade paid in points.
    @Test
    public void profileShortcutsAndRoleUpgrade() {
        JSONObject user = loggedInUser();
        MainActivity main = userTab();
        idleUntil("profile", () -> user.getString("nickname").equals(text(tab(main), R.id.user_name)));
        View tab = tab(main);
        assertEquals("普通会员", text(tab, R.id.role_name));
        assertEquals("1000", text(tab, R.id.tv_jifen));
        assertEquals("0", text(tab, R.id.tv_fenhong));
        assertEquals("0", text(tab, R.id.tv_video));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_toLogin_btn).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_role_up).getVisibility());

        int[] orders = {R.id.tv_user_pay, R.id.tv_user_delivary, R.id.tv_user_receive, R.id.tv_user_finish};
        for (int i = 0; i < orders.length; i++) {
            tab.findViewById(orders[i]).performClick();
            Intent intent = nextStarted(main);
            assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i), intent.getStringExtra("type"));
        }
        tab.findViewById(R.id.tv_tool_collect).performClick();
        assertEquals(CollectActivity.class.getName(), started(main));

        tab.findViewById(R.id.tv_role_up).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirmUpgrade();
        idleUntil("upgrade done", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("角色升成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JSONObject after = backendUser(user);
        assertEquals("白银会员", after.getString("GradeName"));
        assertEquals(700, after.getLongValue("score"));
    }

    // J12: logged out the tab opens login (207 and the button); short points refuse the upgrade.
    @Test
    public void loggedOutOpensLoginAndShortPointsRefuseUpgrade() {
        MainActivity anonymous = userTab();
        assertEquals(LoginActivity.class.getName(), started(anonymous));
        View tab = tab(anonymous);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_toLogin_btn).getVisibility());
        assertNull(shadowOf(anonymous).peekNextStartedActivity());
        tab.findViewById(R.id.tv_toLogin_btn).performClick();
        assertEquals(LoginActivity.class.getName(), started(anonymous));

        JSONObject user = loggedInUser();
        String friend = newPhone();
        api("user/register?username=" + friend + "&password=pw123456&DuplicatePassword=pw123456&code=");
        api("user/userTransfer?" + auth(user) + "&phone=" + friend + "&money=800");
        MainActivity main = userTab();
        idleUntil("points", () -> "200".equals(text(tab(main), R.id.tv_jifen)));
        tab(main).findViewById(R.id.tv_role_up).performClick();
        confirmUpgrade();
        idleUntilToast("积分不足");
        assertEquals("普通会员", backendUser(user).getString("GradeName"));
    }
}
