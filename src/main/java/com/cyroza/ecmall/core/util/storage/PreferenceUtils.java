/*
 * Wraps one private SharedPreferences file behind static getters and setters. getSharePreferfence
 * stores the SharedPreferences in a static field that every other method reads, so it must be
 * called before any of them. Objects are stored as Base64 text of their Java serialization and
 * restored the same way. Every write uses commit, which finishes writing before it returns.
 */
package com.cyroza.ecmall.core.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地配置存储(SharedPreferences 文件 "gome_preference")。
 * 先调用 getSharePreferfence(Context) 绑定存储，再用各个静态读写方法。
 * 对象(例如 cookie 的 HashMap、用户信息)用 Java 序列化后以 Base64 文本保存，须实现 Serializable。
 */
public class PreferenceUtils {

    public static final String PREFERENCE_NAME = "gome_preference";

    private static final String KEY_PROVINCIAL_FLOW = "provincial_flow";
    private static final String KEY_DEVICE_FINGERPRINT = "device_fingerprint";
    private static final String KEY_GPS_UPDATE = "gps_update";
    private static final String KEY_FIRST_GPS_TIME = "first_gps_time";
    private static final String KEY_AUTO_UPDATE = "auto_update_support";
    private static final String KEY_APK_VERSION = "apk_version";

    /**
     * Shared by all static methods; only getSharePreferfence sets it, and each call replaces it.
     */
    private static SharedPreferences mSharedPreferences;

    public static SharedPreferences getSharePreferfence(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences;
    }

    public static String getStringValue(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    /**
     * value 为 null 时删除该项
     */
    public static void setStringValue(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static boolean getBoolValue(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static int getIntValue(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    public static void setIntValue(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public static void removeKeyValue(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    /**
     * 保存对象(序列化)，对象为 null 时删除该项
     */
    public static void setObjectInfo(Object object, String key) {
        // A null object removes the key, so a later getObjectInfo returns null for it.
        if (object == null) {
            removeKeyValue(key);
            return;
        }
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // If anything in the object graph is not Serializable, writeObject throws; the
            // exception is caught and printed, and the stored value stays as it was.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.flush();
            // NO_WRAP keeps the text on one line, and getObjectInfo decodes with the same flag.
            String text = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            mSharedPreferences.edit().putString(key, text).commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return 保存的对象；没有保存或无法还原时为 null
     */
    public static Object getObjectInfo(String key) {
        // Missing or empty text returns null without touching the decoder.
        String text = mSharedPreferences.getString(key, null);
        if (text == null || text.length() == 0) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // Corrupt text or a class that no longer matches the stored data makes this throw, and
            // the caller gets null.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否省中心流量
     */
    public static boolean getProvincialFlow() {
        // Defaults to false when the key was never set.
        return mSharedPreferences.getBoolean(KEY_PROVINCIAL_FLOW, false);
    }

    /**
     * 设备指纹，没有时为 ""
     */
    public static String getDeviceFingerprint() {
        return mSharedPreferences.getString(KEY_DEVICE_FINGERPRINT, "");
    }

    /**
     * 四级地址是否随定位更新(手动选择地址后为 false)
     */
    public static void setGpsUpdate(boolean isGpsUpdate) {
        mSharedPreferences.edit().putBoolean(KEY_GPS_UPDATE, isGpsUpdate).commit();
    }

    /**
     * 记录第一次按定位获取四级地址的时间(毫秒)
     */
    public static void setFirstGpsTime() {
        // Each call stores the current time in milliseconds and overwrites any earlier value.
        mSharedPreferences.edit().putLong(KEY_FIRST_GPS_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * 服务端是否支持自动(Wi-Fi 下)下载升级包
     */
    public static void setAutoUpdateSupport(boolean isSupport) {
        mSharedPreferences.edit().putBoolean(KEY_AUTO_UPDATE, isSupport).commit();
    }

    public static boolean getAutoUpdate() {
        // Reads the same key that setAutoUpdateSupport writes; false until it has been set.
        return mSharedPreferences.getBoolean(KEY_AUTO_UPDATE, false);
    }

    /**
     * 已下载好的升级包的版本名，没有时为 ""
     */
    public static String getApkVersion() {
        return mSharedPreferences.getString(KEY_APK_VERSION, "");
    }

    public static void setApkVersion(String version) {
        // Passing null removes the key, after which getApkVersion returns "".
        mSharedPreferences.edit().putString(KEY_APK_VERSION, version).commit();
    }
}
