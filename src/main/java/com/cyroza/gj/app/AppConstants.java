/*
 * URL and user-agent constants for the steward pages. Each page address is built from the core
 * server address when this class is initialized. userAgent reads the app's version name and the
 * platform's default agent and joins them.
 */
package com.cyroza.gj.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;

import com.cyroza.eshopnew.BuildConfig;

/**
 * 管家常量。页面地址都在服务地址(core AppConstants.SERVER_URL)之下。
 */
public class AppConstants {

    /** 调试包 */
    public static boolean isDebug = BuildConfig.DEBUG;

    /** wap 页面根地址，以 "/" 结尾 */
    public static String baseUrl = com.cyroza.ecmall.core.app.AppConstants.SERVER_URL + "/wap/";

    /** 我的页面根地址，后面直接拼 "xxx.html" */
    public static String baseMineUrl = baseUrl + "mine/";

    /** 管家订单跟踪页(相对 baseUrl) */
    public static String orderTrackGJ = "order/orderTrackGJ.html";

    /** plus 订单跟踪页(相对 baseUrl) */
    public static String orderTrackPlus = "order/orderTrackPlus.html";

    /** 消息页 */
    public static String messageUrl = baseUrl + "message/message.html";

    /**
     * web 容器的 UserAgent: WebView 默认 UA 加上 "/gomegj/版本名"
     */
    public static String userAgent(Context context) {
        // Stays empty if the package lookup fails, and then the agent ends in "/gomegj/".
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getDefaultUserAgent exists from API 17 (JELLY_BEAN_MR1); older systems use the JVM's
        // http.agent property instead.
        String base = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? WebSettings.getDefaultUserAgent(context) : System.getProperty("http.agent");
        return base + "/gomegj/" + versionName;
    }
}
