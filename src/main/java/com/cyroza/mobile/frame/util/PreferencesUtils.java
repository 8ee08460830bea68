/*
 * Static wrapper over one SharedPreferences file held in a static field. init must run before any
 * getter or setter, which otherwise throw IllegalStateException; calling init again points every
 * later call at the new file. Writes use apply, so the in-memory value changes at once and the
 * disk write happens in the background.
 */
package com.cyroza.mobile.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 文件的静态读写, 先用 init(context, 文件名) 指定文件
 * (GlobalApplication 通过 AppShare.init 指定 "gome+")
 */
public class PreferencesUtils {
    private static SharedPreferences sPreferences;

    public static void init(Context context, String name) {
        // The application context avoids retaining the caller's Activity in the static field.
        sPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (sPreferences == null) {
            // Fails early with a clear message instead of letting a null field cause a
            // NullPointerException further on.
            throw new IllegalStateException("PreferencesUtils not init");
        }
        return sPreferences;
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** 没有时返回 null */
    public static String getString(String key) {
        // Passes null as the default, so a missing key returns null.
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void setFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public static void remove(String key) {
        // Removing a key that is not there changes nothing.
        prefs().edit().remove(key).apply();
    }
}
