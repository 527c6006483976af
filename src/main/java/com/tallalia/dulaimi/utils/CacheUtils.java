/*
 * Reads and writes booleans and strings in the private SharedPreferences file named by SP_NAME.
 * Each call opens the file again from the given context. Writes use commit(), which saves
 * synchronously before returning, so a later get on the same key sees the new value.
 */
package com.tallalia.dulaimi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CacheUtils {

	private static FileOutputStream fos;
	private static FileInputStream fis;
	private static ByteArrayOutputStream baos;
	public static final String SP_NAME = "News";

	/**
	 * 根据key得到boolean的值
	 */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Returns false for a key that was never stored.
		boolean result = sp.getBoolean(key, false);
		return result;
	}

	/**
	 * 存入一个boolean值
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		Log.e("TAG","获取cache信息:"+key);
		// Returns the empty string rather than null for a missing key, and every read logs the key
		// at error level.
		return sp.getString(key, "");
	}
}
