/*
 * Holds the server URLs for user services. The logout URL is the shared SERVER_URL plus a fixed
 * path, and BIG_SERVER is chosen once when the class loads. In debug builds the choice follows the
 * text of GlobalApplication.currentIp before the first "-" (PRD, PRE, UAT, or anything else);
 * release builds get the production HTTPS host.
 */
package com.cyroza.gj.service;

import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalApplication;

/**
 * 用户服务相关静态常量类
 */
public class UrlConstants extends AppConstants {
    public static final String URL_PROFILE_USER_LOGINOUT=SERVER_URL+"/profile/userLogout.jsp";//注销
    public static String BIG_SERVER = "";//大数据

    static {
        if(AppConfig.DEBUG){
            String ip = GlobalApplication.currentIp.split("-")[0];

            if ("PRD".equals(ip)) {
                BIG_SERVER = "https://bigd.shop.example";
            } else if ("PRE".equals(ip)) {
                BIG_SERVER = "http://10.58.56.165:9081";
            }else if ("UAT".equals(ip)) {
                BIG_SERVER = "http://10.58.47.12:9081";
            }else{
                BIG_SERVER = "http://bigd.shop.example";
            }
        }else{
            BIG_SERVER = "https://bigd.shop.example";
        }
    }
}
