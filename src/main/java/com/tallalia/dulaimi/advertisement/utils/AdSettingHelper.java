/*
 * Lazily created singleton that reads boolean and int values from the private "ad_settings"
 * SharedPreferences of the application context. A missing key yields the caller's default.
 */
package com.tallalia.dulaimi.advertisement.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallalia.dulaimi.main.MyAppliction;

/**
 * 广告设置项：保存在应用的 SharedPreferences（ad_settings）中，未设置时取调用方给的默认值
 */
public class AdSettingHelper {
    private static final String PREFS_NAME = "ad_settings";
    private static AdSettingHelper instance;

    private AdSettingHelper() {
    }

    public static synchronized AdSettingHelper getInstance() {
        if (instance == null) {
            instance = new AdSettingHelper();
        }
        return instance;
    }

    /**
     * Looked up again on every read through MyAppliction.getAppContext, so the helper holds no
     * Context of its own.
     */
    private SharedPreferences getSettings() {
        return MyAppliction.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanFromSetting(String key, boolean defaultValue) {
        // If the key was stored with a different type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return getSettings().getBoolean(key, defaultValue);
    }

    public int getIntFromSetting(String key, int defaultValue) {
        return getSettings().getInt(key, defaultValue);
    }
}
