/*
 * Computes the bottom navigation bar height in pixels: the display's real height minus the height
 * reported as usable, both taken from the same default Display.
 */
package com.tallalia.dulaimi.home.uitls;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 底部虚拟按键(导航栏)的高度
 */
public class VirtualkeyboardHeight {

    /**
     * 屏幕总高度减去可用高度，即底部虚拟按键占用的高度(px)
     */
    public static int getBottomStatusHeight(Context context) {
        int totalHeight = getDpi(context);
        int contentHeight = getScreenHeight(context);
        // Example: a real height of 2340 and a usable height of 2214 give 126. Equal heights give
        // 0.
        return totalHeight - contentHeight;
    }

    /**
     * 屏幕真实高度，包含虚拟按键
     */
    private static int getDpi(Context context) {
        // getRealMetrics counts the full panel including system decorations, unlike the getMetrics
        // call in getScreenHeight.
        Display display = getDisplay(context);
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 应用可用的屏幕高度
     */
    private static int getScreenHeight(Context context) {
        Display display = getDisplay(context);
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    private static Display getDisplay(Context context) {
        // An Activity supplies the display from its own window manager; any other Context falls
        // back to the WINDOW_SERVICE system service.
        if (context instanceof Activity) {
            return ((Activity) context).getWindowManager().getDefaultDisplay();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }
}
