/*
 * Shows toasts with the application context from any thread. A call on the main thread shows at
 * once; other threads post the toast to a Handler bound to the main Looper, since a toast needs a
 * Looper thread. If the application context is not yet available, the message is dropped silently.
 */
package com.tallalia.dulaimi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tallalia.dulaimi.main.MyAppliction;

/**
 * 吐司：s 短时间，l 长时间。用应用的上下文，可在任意线程调用。
 */
public class ToastUtil {

    /**
     * Looper.getMainLooper works from any thread, so this Handler is valid whichever thread loads
     * the class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void s(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void l(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        final Context context = MyAppliction.getAppContext();
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
