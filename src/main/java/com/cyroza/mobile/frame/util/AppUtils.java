/*
 * Reads app identity: the APPLICATION_ID constant of a named package's BuildConfig class by
 * reflection, and the installed versionName through PackageManager.
 */
package com.cyroza.mobile.frame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 读 appId 对应构建配置(&lt;appId&gt;.BuildConfig)里的 APPLICATION_ID; 读不到时返回 appId 本身
     */
    public static String getApplicationId(String appId) {
        try {
            // For appId com.example.app this loads com.example.app.BuildConfig; a missing class or
            // field throws, and the method falls through to return appId.
            Class<?> buildConfig = Class.forName(appId + ".BuildConfig");
            Object value = buildConfig.getField("APPLICATION_ID").get(null);
            // A value that is not a String also falls back to appId.
            if (value instanceof String) {
                return (String) value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * 安装包的 versionName; 取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
