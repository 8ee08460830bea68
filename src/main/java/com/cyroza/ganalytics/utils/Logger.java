/*
 * Sends error logs to Log.e only after setIsDebug(true), under a fixed tag unless a tag is passed.
 */
package com.cyroza.ganalytics.utils;

import android.util.Log;

/**
 * 埋点日志，只在打开调试时输出
 */
public class Logger {

    private static final String TAG = "GMClick";

    private static boolean isDebug = false;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            // A null msg prints as "null".
            Log.e(tag, String.valueOf(msg));
        }
    }
}
