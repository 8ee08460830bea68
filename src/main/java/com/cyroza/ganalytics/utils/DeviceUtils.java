/*
 * Collects device facts for analytics parameters: a client id, Wi-Fi MAC, carrier name, OS
 * release, manufacturer, screen size and density, and memory figures. Every method is static and
 * reads from the given Context or from Build. The IMEI, MAC and carrier lookups catch any
 * exception and return an empty string instead of throwing when a permission or service is
 * missing. getDeviceIdParam chains getDeviceId, ANDROID_ID and a random UUID, and the two memory
 * methods share one ActivityManager query.
 */
package com.cyroza.ganalytics.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 生成客户端id：优先设备id(IMEI)，取不到用 ANDROID_ID，都取不到用随机 UUID
     */
    public static String getDeviceIdParam(Context context) {
        // When getDeviceId yields an empty string, for example without phone permission, the code
        // falls back to ANDROID_ID, and only if that is also null or empty does it make a UUID.
        String id = getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // The random fallback is new on every call because nothing here stores it; stripping
            // the dashes turns the 36-character UUID text into 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }

    /**
     * 设备id(IMEI)，无权限或取不到时返回空串
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager and a null id both become an empty string; a SecurityException from a
            // missing phone permission lands in the catch below.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wifi mac 地址，取不到时返回空串
     */
    public static String getDeviceMac(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, and each step checks for
            // null, so a missing manager or missing connection info gives an empty string.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 屏幕尺寸为 large 及以上算平板
     */
    public static boolean isPad(Context context) {
        // screenLayout packs several flags, and the mask keeps only the size bits. The size
        // constants rise from small to normal, large and xlarge, so >= LARGE counts both large and
        // xlarge.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 系统版本，如 "9"
     */
    public static String getDeviceSoftwareVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备厂商
     */
    public static String getDeviceType() {
        return Build.MANUFACTURER;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * SIM 卡运营商名称，取不到时返回空串
     */
    public static String getDeviceSimProviderName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 分辨率和像素密度，如 "1080*1920|480"
     */
    public static String getDisplayAndPPI(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels + "|" + dm.densityDpi;
    }

    /**
     * 总内存(MB)
     */
    public static String getTotalMemory(Context context) {
        // Bytes become MB through two integer divisions that truncate: 3,221,225,472 bytes gives
        // 3072.
        return String.valueOf(getMemoryInfo(context).totalMem / 1024 / 1024);
    }

    /**
     * 可用内存(MB)
     */
    public static String getAvailMemory(Context context) {
        return String.valueOf(getMemoryInfo(context).availMem / 1024 / 1024);
    }

    /**
     * Fills a fresh MemoryInfo on each call, so total and available figures from two separate
     * calls can come from different moments.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
