/*
 * Holds process-wide session state in two forms. Login flags and user and order data are static
 * fields read and written directly. Cookies, tokens and location are instance fields on one lazily
 * created shared instance. Nothing here synchronises field access, and callers set and clear the
 * values themselves.
 */
package com.cyroza.ecmall.core.app;

import java.util.HashMap;

/**
 * 运行期的会话状态：cookie、登录用户信息和定位信息(只在内存中)
 */
public class GlobalConfig {

    private static GlobalConfig mInstance;

    /** 是否已登录 */
    public static boolean isLogin = false;
    /** 是否第三方登录 */
    public static boolean isThreadLogin = false;
    /** 是否刚注册 */
    public static boolean isRegister = false;
    /** 安装唯一标识 */
    public static String uuid;

    // 用户信息(UserProfile)
    public static String profileId;
    public static String userName;
    public static String memberIcon;
    public static String gradeName;
    public static String mobile;
    public static String isStoreMember;
    public static String virtualAccountStatus;
    public static String nickName;
    public static String isActivated;
    public static String isNewProfile;
    public static String referralCode;
    public static String storeId;
    public static String orgNo;

    // 订单数(GomeNotice)
    public static String WAIT_PAY_ORDER_NUM;
    public static String WAIT_CONFIRM_ORDER_NUM;

    /** 服务端下发的 cookie(名 -> 值) */
    public HashMap<String, String> cookieMap = new HashMap<String, String>();
    /** cookieMap 拼成的 Cookie 串 */
    public String cookieInfo;
    public String userConfirm = "";
    public String userId = "";
    public String scn;
    public String big_atgMobile;
    public String loginToken;
    /** 上次登录出错(需要验证码)的用户名 */
    public String errorName;
    public int shopStatus = -1;

    // 定位
    public double log;
    public double lat;
    public String cityName;
    public String dependentLocalityName;

    private GlobalConfig() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance. The private
     * constructor leaves this as the only way to obtain it.
     */
    public static synchronized GlobalConfig getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalConfig();
        }
        return mInstance;
    }
}
