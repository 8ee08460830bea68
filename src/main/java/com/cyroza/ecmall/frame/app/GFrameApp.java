package com.cyroza.ecmall.frame.app;

/**
 * 框架层的运行开关(HttpsOrHttpInterceptor 按它们决定是否把 http 换成 https)
 */
public class GFrameApp {
    /** 调试模式 */
    public static boolean isDebug = false;
    /** 调试模式下当前是否为线上环境 */
    public static boolean isPrd = false;
    /** 应用是否支持 https(支持时 http 地址改走 https) */
    public static boolean isAppSupportedHttps = false;
}
