package com.tallalia.dulaimi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.main.MyAppliction;
import com.tallalia.dulaimi.utils.CacheUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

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
        java.lang.reflect.Field f = LoginActivity.class.getDeclaredField("loginActivity");
        f.setAccessible(true);
        f.set(null, null);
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
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/api/" + pathAndQuery).openConnection();
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** Registers a new user, logs in and caches the user the way LoginActivity does. */
    protected static JSONObject loggedInUser() {
        String phone = newPhone();
        api("user/register?username=" + phone + "&password=pw123456&DuplicatePassword=pw123456&code=");
        JSONObject user = api("user/login?account=" + phone + "&password=pw123456&type=0")
                .getJSONObject("data").getJSONObject("userinfo");
        CacheUtils.putString(app(), "user_data", user.toJSONString());
        return user;
    }

    protected static String auth(JSONObject user) {
        return "id=" + user.getString("id") + "&token=" + user.getString("token");
    }

    /** The home config that HomeFragment stores in MyAppliction. */
    protected static void loadConfig() {
        app().setGlobalConfig(JSON.parseArray(api("index/index").getJSONObject("data").getString("Config"),
                BasifConfigBean.class));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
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
