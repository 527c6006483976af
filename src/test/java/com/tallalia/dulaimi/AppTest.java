package com.tallalia.dulaimi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.main.MyAppliction;
import com.tallalia.dulaimi.utils.CacheUtils;
import com.zhy.http.okhttp.request.RequestCall;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in on 127.0.0.1:20002 and the waits an async app needs. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static final String HOST = "http://www.shop.example:20002";
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start(BackendServer.PORT);
    }

    @Before
    public void forgetStaleSingletons() throws Exception {
        Field f = LoginActivity.class.getDeclaredField("loginActivity");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void backOnline() {
        offline(false);
    }

    /** Cuts the app off the network (each request fails as with no connection), or puts it back. */
    protected static void offline(boolean off) {
        client(off ? new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build() : null);
    }

    /** Holds each of the app's requests until the latch it gives is counted down. */
    protected static CountDownLatch holdRequests() {
        CountDownLatch latch = new CountDownLatch(1);
        client(new OkHttpClient.Builder().addInterceptor(chain -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        return latch;
    }

    /** Waits until the app has no request in flight and has handled every reply. */
    protected static void settle() {
        idleUntil("requests done", () -> {
            OkHttpClient c = client();
            return c == null || c.dispatcher().runningCallsCount() == 0;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Replaces the app's one HTTP client (null: a fresh one is made on the next request). */
    private static void client(OkHttpClient client) {
        try {
            clientField().set(null, client);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static OkHttpClient client() {
        try {
            return (OkHttpClient) clientField().get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field clientField() {
        try {
            Field f = RequestCall.class.getDeclaredField("client");
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    protected static MyAppliction app() {
        return (MyAppliction) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, waiting for the backend's replies. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for: " + what);
    }

    protected static void idleUntilToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A GET to the backend stand-in, as a test's own setup or check. */
    protected static JSONObject api(String pathAndQuery) {
        return JSON.parseObject(new String(fetch(HOST + "/api/" + pathAndQuery), StandardCharsets.UTF_8));
    }

    protected static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String addAddress(JSONObject user) {
        return api("user/AddUserAddress?" + auth(user) + "&contacts=Zhang&phone=13900000000&economize=A&market=B"
                + "&county=C&calculatedAddress=D&ondefault=1").getJSONObject("data").getString("id");
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** Registers phone with password pw123456, invited by code ("" for none). */
    protected static void register(String phone, String code) {
        api("user/register?username=" + phone + "&password=pw123456&DuplicatePassword=pw123456&code=" + code);
    }

    /** Logs phone in on the backend (a new token, so an older one goes stale: 207) and gives the userinfo. */
    protected static JSONObject login(String phone) {
        return api("user/login?account=" + phone + "&password=pw123456&type=0").getJSONObject("data")
                .getJSONObject("userinfo");
    }

    /** Registers a new user, logs in and caches the user the way LoginActivity does. */
    protected static JSONObject loggedInUser() {
        String phone = newPhone();
        register(phone, "");
        JSONObject user = login(phone);
        CacheUtils.putString(app(), "user_data", user.toJSONString());
        return user;
    }

    /** Registers a new phone with inviter's invitation code and gives the phone. */
    protected static String invitee(JSONObject inviter) {
        String phone = newPhone();
        register(phone, userIndex(inviter).getString("InvitationCode"));
        return phone;
    }

    /** The backend's user/index user. */
    protected static JSONObject userIndex(JSONObject user) {
        return api("user/index?" + auth(user)).getJSONObject("data").getJSONObject("user");
    }

    protected static String score(JSONObject user) {
        return userIndex(user).getString("score");
    }

    protected static String auth(JSONObject user) {
        return "id=" + user.getString("id") + "&token=" + user.getString("token");
    }

    /** The home config that HomeFragment stores in MyAppliction. */
    protected static void loadConfig() {
        app().setGlobalConfig(JSON.parseArray(api("index/index").getJSONObject("data").getString("Config"),
                BasifConfigBean.class));
    }

    /** A reward video watched to its end on channel, as the ad screens report it. */
    protected static void rewardedView(JSONObject user, String channel) {
        String number = api("video/payVideoRedis?" + auth(user) + "&channel_id=" + channel)
                .getJSONObject("data").getString("orderNumber");
        api("video/VideoLog?" + auth(user) + "&orderNumber=" + number + "&channel_id=" + channel);
    }

    /** The consent given, so MainActivity skips its dialog. */
    protected static void agree() {
        app().getSharedPreferences("file", Context.MODE_PRIVATE).edit().putBoolean("AGREE", true).commit();
    }

    /** MainActivity after consent, with the user's tap on the tab button. */
    protected static ActivityController<MainActivity> mainOnTab(int button) {
        agree();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), button);
        return main;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void selectTab(Activity screen, int index) {
        ((TabLayout) screen.findViewById(R.id.show_order_tab)).getTabAt(index).select();
    }

    protected static String clipboard() {
        ClipboardManager c = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return c.getPrimaryClip().getItemAt(0).getText().toString();
    }

    protected static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for from to start screen and gives its intent. */
    protected static Intent started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        idleUntil(screen.getSimpleName(), () -> (next[0] = nextStarted(from)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for from to start MainActivity and gives the tab it asks for. */
    protected static int startedMainTab(Activity from) {
        return started(from, MainActivity.class).getIntExtra("fragment_flag", -1);
    }

    /** The lost login (207): its toast, the login screen, the cached user gone. */
    protected static void assertLoginLost(Activity screen) {
        idleUntilToast("登录已失效，请重新登录");
        started(screen, LoginActivity.class);
        assertEquals("", userData());
    }

    /** Fills the popup's phone and number, confirms and waits for the toast. */
    protected static void submitPopup(View popup, String phone, String number, String toast) {
        ((EditText) popup.findViewById(R.id.et_song_phone)).setText(phone);
        ((EditText) popup.findViewById(R.id.et_song_number)).setText(number);
        ShadowToast.reset();
        popup.findViewById(R.id.bt_goodinfo_confim).performClick();
        idleUntilToast(toast);
    }

    protected static String userData() {
        return CacheUtils.getString(app(), "user_data");
    }

    /** Checks the latest AlertDialog's message and presses its positive button. */
    protected static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of MainActivity's tab fragment of that class, null while it isn't there. */
    protected static View tab(MainActivity main, Class<? extends Fragment> fragment) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    protected static int items(GridView grid) {
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    protected static int items(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits for the row at position, laid out as on a tall screen. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        idleUntil("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return (holder[0] = list.findViewHolderForAdapterPosition(position)) != null;
        });
        return holder[0].itemView;
    }

    /** The first row's texts of ids, joined by spaces. */
    protected static String rowText(RecyclerView list, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() == 0 ? "" : " ").append(text(row(list, 0), id));
        }
        return s.toString();
    }

    /** Pulls up the screen's srl_deal_flow as a user does to load the next page (where the layout lets one). */
    protected static void pullUp(Activity screen) {
        SmartRefreshLayout layout = screen.findViewById(R.id.srl_deal_flow);
        assertEquals(RefreshState.None, layout.getState());
        assertEquals("load more, pure scroll, no more data", "true false false", field(layout, "mEnableLoadMore")
                + " " + field(layout, "mEnablePureScrollMode") + " " + field(layout, "mFooterNoMoreData"));
        ((OnLoadMoreListener) field(layout, "mLoadMoreListener")).onLoadMore(layout);
    }

    /** Pulls down the screen's srl_deal_flow as a user does to reload the first page. */
    protected static void pullDown(Activity screen) {
        SmartRefreshLayout layout = screen.findViewById(R.id.srl_deal_flow);
        ((OnRefreshListener) field(layout, "mRefreshListener")).onRefresh(layout);
    }

    /** Pulls up page by page while count reaches each of pages, then once more for 到底了. */
    protected static void pageToEnd(Activity screen, IntSupplier count, int... pages) {
        for (int page : pages) {
            pullUp(screen);
            idleUntil("page of " + page, () -> count.getAsInt() == page);
        }
        pullUp(screen);
        idleUntilToast("到底了");
    }

    private static Object field(SmartRefreshLayout layout, String name) {
        try {
            Field f = SmartRefreshLayout.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findByText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
