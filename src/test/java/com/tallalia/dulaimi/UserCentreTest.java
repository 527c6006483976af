/*
 * Exercises the 我的 tab of MainActivity: the profile read from user/index, the order and collection
 * shortcuts, and the role upgrade paid in points, both with enough points and with too few.
 * userTab loads the config, opens MainActivity on rb_user and waits for UserFragment. The tests
 * then read its views, click its buttons and check the activities started and the user state
 * returned by userIndex.
 */
package com.tallalia.dulaimi;

import android.app.AlertDialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.user.activity.CollectActivity;
import com.tallalia.dulaimi.user.activity.OrderListActivity;
import com.tallalia.dulaimi.user.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J12 the user centre (我的 tab). */
public class UserCentreTest extends AppTest {

    private static MainActivity userTab() {
        loadConfig();
        MainActivity main = mainOnTab(R.id.rb_user).get();
        idleUntil("user tab", () -> tab(main) != null);
        return main;
    }

    private static View tab(MainActivity main) {
        return tab(main, UserFragment.class);
    }

    // J12: profile from user/index, order and collection shortcuts, role upgrade paid in points.
    @Test
    public void profileShortcutsAndRoleUpgrade() {
        JSONObject user = loggedInUser();
        MainActivity main = userTab();
        // The profile counts as loaded once the nickname shown matches the logged-in user.
        idleUntil("profile", () -> user.getString("nickname").equals(text(tab(main), R.id.user_name)));
        View tab = tab(main);
        assertEquals("普通会员", text(tab, R.id.role_name));
        assertEquals("1000", text(tab, R.id.tv_jifen));
        assertEquals("0", text(tab, R.id.tv_fenhong));
        assertEquals("0", text(tab, R.id.tv_video));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_toLogin_btn).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_role_up).getVisibility());

        // The four order shortcuts open OrderListActivity with type "0" to "3" in this order.
        int[] orders = {R.id.tv_user_pay, R.id.tv_user_delivary, R.id.tv_user_receive, R.id.tv_user_finish};
        for (int i = 0; i < orders.length; i++) {
            tab.findViewById(orders[i]).performClick();
            assertEquals(String.valueOf(i), started(main, OrderListActivity.class).getStringExtra("type"));
        }
        tab.findViewById(R.id.tv_tool_collect).performClick();
        started(main, CollectActivity.class);

        // The upgrade is confirmed in one dialog and reported in a new one, so the wait is for a
        // latest dialog other than the confirmation.
        tab.findViewById(R.id.tv_role_up).performClick();
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        confirm("确定要角色升级吗");
        idleUntil("upgrade done", () -> ShadowAlertDialog.getLatestAlertDialog() != upgrade);
        assertEquals("角色升成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JSONObject after = userIndex(user);
        assertEquals("白银会员", after.getString("GradeName"));
        // The upgrade took 300 points: 1000 to 700, with the grade now 白银会员.
        assertEquals("700", after.getString("score"));
    }

    // J12: logged out the tab opens login (207 and the button); short points refuse the upgrade.
    @Test
    public void loggedOutOpensLoginAndShortPointsRefuseUpgrade() {
        MainActivity anonymous = userTab();
        // Logged out, opening the tab starts LoginActivity at once, and nothing further is queued
        // until the login button is clicked.
        started(anonymous, LoginActivity.class);
        View tab = tab(anonymous);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_toLogin_btn).getVisibility());
        assertNull(shadowOf(anonymous).peekNextStartedActivity());
        tab.findViewById(R.id.tv_toLogin_btn).performClick();
        started(anonymous, LoginActivity.class);

        JSONObject user = loggedInUser();
        String friend = newPhone();
        register(friend, "");
        // Moving 800 points to a freshly registered phone leaves 1000 - 800 = 200, below the 300
        // the upgrade costs in the test above.
        api("user/userTransfer?" + auth(user) + "&phone=" + friend + "&money=800");
        MainActivity main = userTab();
        idleUntil("points", () -> "200".equals(text(tab(main), R.id.tv_jifen)));
        tab(main).findViewById(R.id.tv_role_up).performClick();
        confirm("确定要角色升级吗");
        // The upgrade is refused with 积分不足, and the grade stays 普通会员.
        idleUntilToast("积分不足");
        assertEquals("普通会员", userIndex(user).getString("GradeName"));
    }
}
