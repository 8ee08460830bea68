/*
 * Debug helpers for offline packages. One stores the supported SDK setting in preferences; the
 * other empties the offline package directory recursively while keeping the directory itself.
 */
package com.cyroza.ecmall.core.hybrid;

import android.content.Context;

import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;

import java.io.File;

/**
 * hybrid 离线包(补丁)管理。
 * 离线包解压在应用私有目录 app_www 下(GomeCordovaActivity 只加载这里的 file: 地址)。
 */
public class IPluginManager {
    /** 支持的离线包 SDK 版本的配置项 */
    public static final String KEY_SUPPORT_SDKN = "hybrid_support_sdkn";
    /** 离线包目录(Context.getDir 的名字，实际目录为 app_www) */
    public static final String WWW_DIR = "www";

    /**
     * 设置支持的离线包 SDK 版本(调试用，重启后生效)
     */
    public static void setSupportSDKN(String supportSDKN) {
        PreferenceUtils.getSharePreferfence(GlobalApplication.mDemoApp);
        PreferenceUtils.setStringValue(KEY_SUPPORT_SDKN, supportSDKN);
    }

    /**
     * 删除已下载的全部离线包
     */
    public static void clearPatch() {
        Context context = GlobalApplication.mDemoApp;
        if (context == null) {
            return;
        }
        // getDir creates the directory if it is missing.
        File dir = context.getDir(WWW_DIR, Context.MODE_PRIVATE);
        deleteContents(dir);
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a non-directory or on an I/O error, which ends this branch.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory. Failed
                // deletes are not reported and leave the file in place.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
