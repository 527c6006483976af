/*
 * Drives MainActivity under Robolectric through its start-up paths. These are a first start with
 * its consent dialog, a start that already has consent and is sent to a tab by the fragment_flag
 * extra, the home tab's goods grid with paging and shortcuts, and a home tab that first loads
 * offline and is then torn down while requests are held. Each test sets shared state in Constants,
 * preferences or the global config before building its activity, then waits on views or on
 * Constants.KS_APP_ID.
 */
package com.tallalia.dulaimi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.tallalia.dulaimi.home.activity.SearchActivity;
import com.tallalia.dulaimi.main.GoodsInfoActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1, J2: the start, the consent dialog, the tabs and the home tab. */
public class StartTest extends AppTest {

    @Test
    public void firstStartAsksConsentThenHomeShowsGoods() {
        // Clearing KS_APP_ID first means idleUntilAdSdksSetUp can only pass once start-up writes
        // the appKey again; a value left by an earlier test would let it pass at once.
        Constants.KS_APP_ID = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The click on the 同意 button in the dialog's decor view is what sets the AGREE flag in the
        // "file" preferences checked next.
        findByText(consent.getWindow().getDecorView(), "同意").performClick();
        assertTrue(main.getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("AGREE", false));
        idleUntilAdSdksSetUp();
        GridView goods = main.findViewById(R.id.rv_home);
        // Any non-zero count will do here, since this test only needs the first page to have
        // arrived.
        idleUntil("home goods", () -> items(goods) > 0);
        // Without an override, isvideo reads "0" here; the next test sets "1" to reach the other
        // tab.
        assertEquals("0", app().getGlobalConfig("isvideo").getValue());
    }

    @Test
    public void agreedStartSkipsConsentAndFlagPicksVideoContentTab() {
        // Consent is recorded and the config loaded before the activity is built, so that
        // fragment_flag 2 together with isvideo "1" decides the tab.
        agree();
        loadConfig();
        app().getGlobalConfig("isvideo").setValue("1");
        Constants.KS_CONTENT_ID = "2001";
        Constants.KS_APP_ID = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("fragment_flag", 2)).setup().get();
        // A null latest dialog shows that no dialog was shown during setup, because consent was
        // already stored.
        assertNull(ShadowDialog.getLatestDialog());
        idleUntil("content page", () -> findByText(main.findViewById(R.id.frameLayout), "视频内容") != null);
        assertEquals(R.id.rb_video, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
        idleUntilAdSdksSetUp();
    }

    /** MyAppliction.getBnner() hands each index/index channel's appKey to its ad SDK (channel 2: Kuaishou). */
    private static void idleUntilAdSdksSetUp() {
        // The Kuaishou appKey is the second Channel entry (index 1), read from the same
        // index/index reply the app uses.
        String ksAppId = api("index/index").getJSONObject("data").getJSONArray("Channel").getJSONObject(1)
                .getString("appKey");
        idleUntil("ad SDKs set up", () -> ksAppId.equals(Constants.KS_APP_ID));
    }

    @Test
    public void homeTabsEntriesAndPagingToTheEnd() {
        agree();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView goods = main.findViewById(R.id.rv_home);
        // The first page holds exactly 5 goods.
        idleUntil("home goods", () -> items(goods) == 5);
        // rb_video turns GONE only once the config has arrived, so this line waits for the config.
        idleUntil("config", () -> main.findViewById(R.id.rb_video).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_community).getVisibility());

        // After the first page of 5, pageToEnd is given the counts 10 and then 12 as the grid
        // pages through to the end.
        pageToEnd(main, () -> items(goods), 10, 12);

        click(main, R.id.iv_hot1);
        assertNotNull(started(main, GoodsInfoActivity.class).getStringExtra("goods_bean"));
        click(main, R.id.tv_search_home);
        started(main, SearchActivity.class);
        // tv_task starts no activity; it switches the bottom bar to rb_community.
        click(main, R.id.tv_task);
        assertEquals(R.id.rb_community, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
    }

    @Test
    public void homeWithoutItsDataThenLeftWhileLoading() {
        agree();
        offline(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline, the first load fails with the 联网失败 toast, and with no hot goods loaded a tap on
        // iv_hot1 starts nothing.
        idleUntilToast("联网失败");
        click(main, R.id.iv_hot1);
        assertNull(nextStarted(main));
        offline(false);
        // Back online, pulling up loads the page of 5.
        pullUp(main);
        GridView goods = main.findViewById(R.id.rv_home);
        idleUntil("a page of goods", () -> items(goods) == 5);

        // A second MainActivity goes through its whole lifecycle while requests are held. The
        // latch is then released so the replies land after destroy, and settle() lets them run
        // inside this test.
        CountDownLatch held = holdRequests();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        held.countDown();
        settle();
    }
}
