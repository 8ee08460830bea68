package com.cyroza.ecmall.core.app;

/**
 * 应用配置，启动时(GlobalApplication.onCreate)由构建配置填入
 */
public class AppConfig {
    /** 调试模式 */
    public static boolean DEBUG = false;
    /** 是否打开统计 */
    public static boolean OPEN_APPMEASUREMENT = false;
    /** 应用包名 */
    public static String APP_PACKAGENAME;
    /** 版本号(用户代理和升级使用)，例如 "95.0.1" */
    public static String USERUPDATEVERSONCODE;
}
