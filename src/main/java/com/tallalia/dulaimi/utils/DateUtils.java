/*
 * Converts between epoch times and text in the pattern yy/MM/dd HH:mm, creating a new
 * SimpleDateFormat on each call in the default time zone and locale.
 */
package com.tallalia.dulaimi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * 获取系统时间
     */
    public static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yy/MM/dd HH:mm");
        return sf.format(d);
    }

    /**
     * 时间戳(秒)转换成字符串
     */
    public static String getDateToString(long time) {
        // The input is in seconds and is multiplied by 1000 before formatting, so 1,700,000,000
        // becomes 1,700,000,000,000 ms.
        Date d = new Date(time*1000);
        SimpleDateFormat sf = new SimpleDateFormat("yy/MM/dd HH:mm");
        return sf.format(d);
    }

    /**
     * 将字符串转为时间戳(毫秒)，解析失败时返回当前时间
     */
    public static long getStringToDate(String time) {
        SimpleDateFormat sf = new SimpleDateFormat("yy/MM/dd HH:mm");
        Date date = new Date();
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns milliseconds, while getDateToString expects seconds, so divide this result by
        // 1000 before passing it there.
        return date.getTime();
    }

}
