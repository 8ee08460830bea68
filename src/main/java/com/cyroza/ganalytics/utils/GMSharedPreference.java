/*
 * Wraps one private SharedPreferences file with typed getters and setters; the file name is an
 * enum constant's name, so callers can only open files listed in SharedPreferenceName. Reads
 * return the given default when the key is absent, and every setter writes through its own editor
 * with apply(), which updates memory at once and saves to disk in the background.
 */
package com.cyroza.ganalytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 埋点 SharedPreferences，按文件名区分
 */
public class GMSharedPreference {

    /**
     * 文件名
     */
    public enum SharedPreferenceName {
        /** 公共参数 */
        pubSp
    }

    /**
     * Opened once in the constructor and reused for all reads and writes.
     */
    private SharedPreferences mSp;

    public GMSharedPreference(Context context, SharedPreferenceName name) {
        // name() gives the constant's identifier, so pubSp opens the file called "pubSp".
        mSp = context.getSharedPreferences(name.name(), Context.MODE_PRIVATE);
    }

    public String getStringValue(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public long getLongValue(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public void setLongValue(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
