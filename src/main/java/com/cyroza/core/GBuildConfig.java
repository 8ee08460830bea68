/*
 * Reads build fields by reflection from the class named appId + ".BuildConfig" into public fields.
 * A field keeps its Java default (false, null or 0) when it is missing, cannot be read or has the
 * wrong type. getInstance(appId) builds a new config on each call and stores it in a shared
 * static, which getInstance() returns. Both methods are synchronized on the class, so a reader
 * sees the last stored instance.
 */
package com.cyroza.core;

import java.lang.reflect.Field;

/**
 * 构建配置：按 appId 读取 &lt;appId&gt;.BuildConfig 里的构建字段
 * (DEBUG、APPMEASURE、UPDATE_CODE、VERSION_NAME、VERSION_CODE)。
 * 没有的字段保持默认值。getInstance() 返回最后一次创建的配置。
 */
public class GBuildConfig {

    /**
     * Last config built by getInstance(appId); null until the first such call.
     */
    private static GBuildConfig sInstance;

    public boolean debug;
    public boolean appmeasure;
    public String updateCode;
    public String versionName;
    public int versionCode;

    private GBuildConfig(String appId) {
        Class<?> buildConfig = null;
        try {
            buildConfig = Class.forName(appId + ".BuildConfig");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // A class that is not found only prints its stack trace, so every field keeps its default.
        if (buildConfig != null) {
            Object value = readField(buildConfig, "DEBUG");
            if (value instanceof Boolean) {
                debug = (Boolean) value;
            }
            value = readField(buildConfig, "APPMEASURE");
            if (value instanceof Boolean) {
                appmeasure = (Boolean) value;
            }
            value = readField(buildConfig, "UPDATE_CODE");
            // Any non-null type is accepted and turned into text with String.valueOf; e.g. an int
            // 12 becomes "12".
            if (value != null) {
                updateCode = String.valueOf(value);
            }
            value = readField(buildConfig, "VERSION_NAME");
            if (value != null) {
                versionName = String.valueOf(value);
            }
            value = readField(buildConfig, "VERSION_CODE");
            // Any Number is narrowed with intValue, so both Integer and Long constants are read.
            if (value instanceof Number) {
                versionCode = ((Number) value).intValue();
            }
        }
    }

    /**
     * getField sees only public fields, and any failure, such as a missing field or an instance
     * field read with a null target, returns null.
     */
    private static Object readField(Class<?> cls, String name) {
        try {
            Field field = cls.getField(name);
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a fresh config on every call, even for the same appId, and replaces the shared one.
     */
    public static synchronized GBuildConfig getInstance(String appId) {
        sInstance = new GBuildConfig(appId);
        return sInstance;
    }

    /**
     * 最后一次 getInstance(appId) 创建的配置，之前没有创建过时为 null
     */
    public static synchronized GBuildConfig getInstance() {
        return sInstance;
    }
}
