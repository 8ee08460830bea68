/*
 * Thin wrappers over android.util.Log that do nothing unless AppConfig.DEBUG is true;
 * String.valueOf turns a null message or throwable into "null" before it is logged.
 */
package com.cyroza.ecmall.core.util;

import android.util.Log;

import com.cyroza.ecmall.core.app.AppConfig;

/**
 * 日志：只在调试模式(AppConfig.DEBUG)下输出
 */
public class BDebug {
    private static final String TAG = "BDebug";

    public static void d(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void wtf(Throwable tr) {
        if (AppConfig.DEBUG) {
            // Logged at error level under the fixed BDebug tag with the stack trace, not through
            // Log.wtf.
            Log.e(TAG, String.valueOf(tr), tr);
        }
    }
}
