/*
 * Keeps opened Activities in a static stack so that all live instances of one Activity class can
 * be finished from anywhere. The stack is created by the first addActivity, and a finishActivity
 * before that does nothing.
 */
package com.tallalia.dulaimi.home.uitls;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理：记录打开的页面，可以按类关闭
 */
public class AppManager {

    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * The instance holds no state of its own, since the stack is static.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Duplicates are not checked: the same Activity added twice is stored twice, and only
        // finishActivity removes entries.
        activityStack.add(activity);
    }

    /**
     * 结束并移除指定类名的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        // Removal goes through the iterator so entries can be dropped mid-loop without a
        // ConcurrentModificationException.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Matches the exact class only, so subclasses of cls are left alone. The isFinishing
            // check skips finish for an Activity that is already closing.
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
