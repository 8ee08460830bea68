package com.cyroza.eshopnew;

/**
 * 构建配置(GBuildConfig.getInstance("com.cyroza.eshopnew") 读取这些字段)
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final boolean APPMEASURE = true;
    public static final String APPLICATION_ID = "com.cyroza.gj";
    public static final String UPDATE_CODE = "";
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 1;
    /** 调试包默认服务器: 本机的后端替身 */
    public static final String DEBUG_SERVER = "LOCAL-http://127.0.0.1:18089/mobile";
}
