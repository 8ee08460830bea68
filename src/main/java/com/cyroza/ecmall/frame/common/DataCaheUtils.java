/*
 * Empties the app's internal and external cache directories by recursive deletion, while the two
 * root directories themselves stay in place.
 */
package com.cyroza.ecmall.frame.common;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理
 */
public class DataCaheUtils {

    /**
     * 清除应用的内部缓存目录和外部缓存目录里的全部文件(目录本身保留)
     */
    public static void clearAllHistory(Context context) {
        deleteContents(context.getCacheDir());
        try {
            // getExternalCacheDir can return null when external storage is unavailable, and
            // deleteContents then returns without doing anything.
            deleteContents(context.getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subdirectory is emptied first because File.delete only removes an empty directory.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
