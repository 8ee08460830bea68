package com.cyroza.ecmall.core.app;

/**
 * 服务器地址等常量。
 * SERVER_URL 取 GlobalApplication.currentIp("标签-地址") 第一个 '-' 之后的部分，
 * 没有 currentIp 时(正式包)取 URLS_PRD 的第一项。其它接口地址都是 SERVER_URL 加路径，
 * 在类初始化时固定下来，所以要在 GlobalApplication 设好 currentIp 之后才使用。
 */
public class AppConstants {

    public static String SERVER_URL = getServerUrl();

    /** 崩溃日志上报 */
    public static String CRUSH_URL = SERVER_URL + "/common/crashLogs.jsp";
    /** 崩溃日志上报(CrashSendTask) */
    public static String Crash_logs = SERVER_URL + "/common/crashLogs.jsp";
    /** 根据经纬度获取四级地址 */
    public static String LEVELFOURLOCATION_BYLONGITUDEANDLATITUDE = SERVER_URL
            + "/common/levelFourLocationByLongitudeAndLatitude.jsp";
    /** 设备指纹上报 */
    public static String URL_DEVICE_FINGERPRINT_URL = SERVER_URL + "/common/deviceFingerprint.jsp";
    /** wap 页面用户身份校验(会话是否过期) */
    public static String URL_WAP_LOTTERY_USER_VALIDATION = SERVER_URL
            + "/profile/wapLotteryUserValidation.jsp";

    /** wap 页面 cookie 所属的域(主机以 .com.cn 结尾时) */
    public static String GOME_WAP_DOMAIN = ".example.com.cn";
    /** wap 页面 cookie 所属的域(主机以 .com 结尾时) */
    public static String WAP_DOMAIN = ".example.com";

    /** 登录时是否总是要求图形验证码 */
    public static boolean isAlwaysCaptcha = false;

    private static String getServerUrl() {
        String ip = GlobalApplication.currentIp;
        if (ip == null || ip.length() == 0) {
            ip = GlobalApplication.URLS_PRD[0];
        }
        int index = ip.indexOf('-');
        return index >= 0 ? ip.substring(index + 1) : ip;
    }
}
