/*
 * Builds android.app.AlertDialog instances with one, two or three buttons from a context, an icon
 * resource, a title, a message and button labels with their listeners. Each method creates a fresh
 * AlertDialog.Builder, fills it in and returns builder.create(). None of them calls show(), so the
 * caller must display the returned dialog. Despite its name the class is not an Activity and holds
 * no state.
 */
package com.tallalia.dulaimi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogActivity {


    /**
     * 使用AlertDialog.Buidler.create()创建一个AlertDialog，
     * 一个按钮，显示指定的title，message
     *        positiveButton为确定按钮，实现监听事件
     */
    public static AlertDialog one(Context context, int icon,String title, String message, String text, DialogInterface.OnClickListener positiveListener) {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         //设置title
         builder.setTitle(title);
         //设置图标,在title的左侧
         builder.setIcon(icon);
         //设置message
         builder.setMessage(message);
         //设置positiveButton，显示的内容，及监听事件
         builder.setPositiveButton(text, positiveListener);
         // create() only builds the dialog, so nothing appears on screen until the caller invokes
         // show() on the result.
         return builder.create();
    }
    /**
     * Works the same as one but adds a negative button. A null listener still adds its button, and
     * tapping it just dismisses the dialog.
     */
    public static AlertDialog two(Context context, int icon,String title, String message, String text1, DialogInterface.OnClickListener positiveListener, String text2, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        //设置图标,在title的左侧
        builder.setIcon(icon);
        //设置message
        builder.setMessage(message);
        //设置positiveButton，显示的内容，及监听事件
        builder.setPositiveButton(text1, positiveListener);
        builder.setNegativeButton(text2, negativeListener);
        return builder.create();
    }
    /**
     *这里使用AlertDialog.Builder.create()创建一个AlertDialog，
     *三个按钮
     *第一个positiveButton确定按钮
     *第二个negativeButton取消按钮
     *第三个neutralButton中立按钮,分别实现事件
     */
    public static AlertDialog three(Context context, int icon, String title, String message, String text1, DialogInterface.OnClickListener positiveListener, String text2, DialogInterface.OnClickListener negativeListener,String text3, DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        //设置图标,在title的左侧
        builder.setIcon(icon);
        //设置message
        builder.setMessage(message);
        //设置按钮，显示的内容，及监听事件
        builder.setPositiveButton(text1,positiveListener);
        builder.setNegativeButton(text2,negativeListener);
        // The neutral button is the third; as with the other two, the dialog is dismissed after
        // the button's listener returns.
        builder.setNeutralButton(text3, neutralListener);
        return builder.create();
    }


}
