/*
 * Exercises the task tab of MainActivity and the video records screen against the backend. It
 * covers each of four reward channels opening its own ad activity and paying points once, the
 * checks made before a video may be watched, and the list of past views. Users come from
 * loggedInUser(), and extra state is made through direct api calls such as rewardedView and
 * video/payVideoRedis before the screens are built. Screens are driven by clicking rows in the
 * tab's RecyclerView and by reading the intents they start and the toasts they show.
 */
package com.tallalia.dulaimi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.advertisement.AdBaiduActivity;
import com.tallalia.dulaimi.advertisement.AdCSJActivity;
import com.tallalia.dulaimi.advertisement.AdKsActivity;
import com.tallalia.dulaimi.advertisement.AdTencentActivity;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.task.fragment.TaskFragement;
import com.tallalia.dulaimi.user.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 tasks and reward videos, J24 video records. */
public class TaskTest extends AppTest {
    /**
     * Ordered by channel: row i opens AD_SCREENS[i] with channel_id i+1, so this order must match
     * the rows of the task list.
     */
    private static final Class<?>[] AD_SCREENS = {AdCSJActivity.class, AdKsActivity.class, AdTencentActivity.class,
            AdBaiduActivity.class};

    private static ActivityController<MainActivity> taskTab() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<MainActivity> c = mainOnTab(R.id.rb_community);
        // The tab counts as ready once its RecyclerView has an adapter.
        idleUntil("task rows", () -> list(c.get()).getAdapter() != null);
        return c;
    }

    private static View tab(MainActivity main) {
        return tab(main, TaskFragement.class);
    }

    private static RecyclerView list(MainActivity main) {
        return tab(main).findViewById(R.id.recycleView);
    }

    private static void watch(MainActivity main, int position) {
        // The toast reset means a later check of the latest toast sees only what this click
        // produced, not a toast left from an earlier watch.
        ShadowToast.reset();
        row(list(main), position).findViewById(R.id.btn_record_data_3).performClick();
    }

    // J11: each channel row opens its ad screen; the stand-in rewards, VideoLog pays once, the tab shows the points.
    @Test
    public void eachChannelOpensItsAdScreenWhichRewardsThePoints() {
        JSONObject user = loggedInUser();
        ActivityController<MainActivity> c = taskTab();
        MainActivity main = c.get();
        // The tab starts at 1000 points, 4 tasks and none finished.
        idleUntil("counters", () -> "1000".equals(text(tab(main), R.id.tv_jifen)));
        assertEquals("4", text(tab(main), R.id.tv_task));
        assertEquals("0", text(tab(main), R.id.tv_finish));
        assertEquals("穿山甲激励视频", text(row(list(main), 0), R.id.tv_record_data_1));
        // Per-channel rewards in row order: 1000 + 10 + 10 + 15 + 20 = 1055.
        long[] rewards = {10, 10, 15, 20};
        long expected = 1000;
        Intent intent = null;
        for (int i = 0; i < 4; i++) {
            watch(main, i);
            intent = started(main, AD_SCREENS[i]);
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("channel_id"));
            @SuppressWarnings("unchecked")
            Activity ad = Robolectric.buildActivity((Class<Activity>) AD_SCREENS[i], intent).setup().get();
            // want is a fresh effectively-final copy for the lambda, because expected changes on
            // every pass; with i = 0 it is 1010.
            long want = expected += rewards[i];
            // The points and the 已发放奖励 toast must both appear, and the ad screen finishes itself
            // after paying.
            idleUntil("reward of channel " + (i + 1), () -> String.valueOf(want).equals(score(user))
                    && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已发放奖励"));
            assertTrue(ad.isFinishing());
        }
        assertEquals(4, api("user/viewsLog?" + auth(user)).getJSONObject("data").getIntValue("count"));
        // Opening the last ad screen again with the same intent pays nothing: the repeat toast
        // appears and the score stays 1055.
        Robolectric.buildActivity(AdBaiduActivity.class, intent).setup();
        idleUntilToast("奖励已发放，请勿重复领取");
        assertEquals("1055", score(user));
        // Pause and resume make the tab read the points again. Row 3 then shows 1/3: one view of
        // that channel's 3 a day.
        c.pause().resume();
        idleUntil("points shown", () -> "1055".equals(text(tab(main), R.id.tv_jifen)));
        assertEquals("1/3", text(row(list(main), 3), R.id.tv_record_data_2));
    }

    // J11: 请登录 when logged out, the daily cap, the cooldown toast, and 207 on the tab opens login.
    @Test
    public void watchChecksLoginDailyLimitCooldownAndLostLogin() {
        MainActivity anonymous = taskTab().get();
        // Logged out, watching gives 请登录 and opens LoginActivity.
        watch(anonymous, 0);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        started(anonymous, LoginActivity.class);

        JSONObject user = loggedInUser();
        // Three rewarded views on channel "4" use up its 3 for the day, so the tab shows one
        // finished task and 3/3 on row 3.
        for (int i = 0; i < 3; i++) {
            rewardedView(user, "4");
        }
        ActivityController<MainActivity> c = taskTab();
        MainActivity main = c.get();
        idleUntil("finished count", () -> "1".equals(text(tab(main), R.id.tv_finish)));
        assertEquals("3/3", text(row(list(main), 3), R.id.tv_record_data_2));
        watch(main, 3);
        assertEquals("今日次数已用完", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // The first watch of row 0 opens the CSJ screen; a second one straight after hits the
        // cooldown toast and opens nothing.
        watch(main, 0);
        started(main, AdCSJActivity.class);
        watch(main, 0);
        idleUntilToast("1分钟后才可再次观看");
        assertNull(shadowOf(main).peekNextStartedActivity());

        // Logging in the same phone again leaves the tab holding an older login, so the reload on
        // resume gets 207 and assertLoginLost checks what the tab does then.
        login(user.getString("mobile"));
        c.pause().resume();
        assertLoginLost(main);
    }

    // J24: empty state, a rewarded view as a green 成功 row, an unrewarded one as a red 失败 row, 到底了 at the end.
    @Test
    public void videoRecordsListRewardedViewsAsSuccessAndOthersAsFailed() {
        JSONObject user = loggedInUser();
        VideoActivity empty = Robolectric.buildActivity(VideoActivity.class).setup().get();
        idleUntil("empty state", () -> empty.findViewById(R.id.ll_empty_list).getVisibility() == View.VISIBLE);

        // One rewarded view on channel 1 plus one payVideoRedis call on channel 2 without a reward
        // gives two rows. The later one, row 0, is a red 失败; row 1 is a green 成功 worth 10.
        rewardedView(user, "1");
        api("video/payVideoRedis?" + auth(user) + "&channel_id=2");
        VideoActivity records = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycleView);
        TextView failed = row(list, 0).findViewById(R.id.tv_record_data_4);
        assertEquals("失败", failed.getText().toString());
        assertEquals(Color.RED, failed.getCurrentTextColor());
        View row = row(list, 1);
        assertEquals("10", text(row, R.id.tv_record_data_1));
        assertEquals("穿山甲激励视频", text(row, R.id.tv_record_data_2));
        TextView status = row.findViewById(R.id.tv_record_data_4);
        assertEquals("成功", status.getText().toString());
        assertEquals(Color.GREEN, status.getCurrentTextColor());
        assertEquals(2, items(list));
        // Pulling up past both rows only brings the 到底了 toast and adds no rows.
        pullUp(records);
        idleUntilToast("到底了");
        assertEquals(2, items(list));
    }
}
