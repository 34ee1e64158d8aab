/*
 * Thin wrappers over one app-private SharedPreferences file named by
 * LegoConstant.PreferencesCP.SHARED_NAME, reopened on every call. Each save logs the key and value
 * through Logger.d and writes with commit(), which persists synchronously on the calling thread;
 * its boolean result is dropped. Getters fall back to false, 0 or 0L for absent keys, except
 * getStringWithValue, which takes the caller's default.
 */
package com.dortefen.lego.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.lego.constant.LegoConstant;

public class SharePersistentUtils {
    private static final String TAG = SharePersistentUtils.class.getSimpleName();

    public static void saveString(Context context, String key, String value) {
        Logger.d(TAG, "saveString %s = %s ", key, value);
        SharedPreferences sp = context.getSharedPreferences(LegoConstant.PreferencesCP.SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        // Each save is its own commit, so saving several keys costs one disk write apiece.
        edit.commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        Logger.d(TAG, "saveBoolean %s = %b ", key, value);
        SharedPreferences sp = context.getSharedPreferences(LegoConstant.PreferencesCP.SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Reading a key stored under another type, such as one written by saveInt, throws
     * ClassCastException from SharedPreferences.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(LegoConstant.PreferencesCP.SHARED_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void saveInt(Context context, String key, int value) {
        Logger.d(TAG, "saveInt %s = %d ", key, value);
        SharedPreferences sp = context.getSharedPreferences(LegoConstant.PreferencesCP.SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(LegoConstant.PreferencesCP.SHARED_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * The third argument is returned only when key is absent, e.g. getStringWithValue(ctx, "k",
     * "") gives "" before any saveString of "k".
     */
    public static String getStringWithValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(LegoConstant.PreferencesCP.SHARED_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        Logger.d(TAG, "saveLong  %s = %d ", key, value);
        SharedPreferences sp = context.getSharedPreferences(LegoConstant.PreferencesCP.SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(LegoConstant.PreferencesCP.SHARED_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

}
