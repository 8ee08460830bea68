/*
 * Application subclass that sets up process-wide state at startup: build flags and version code
 * from GBuildConfig, the debug server choice, HTTP clients with their interceptors, cookies, image
 * loading, crash handling, business switches and analytics. onCreate runs these steps in a fixed
 * order and writes the results into static fields of AppConfig and of this class. configAppId,
 * useAnalytics, useCrashHandler, getCurrentIP, getCrashLogBean and getCrashUrl return fixed
 * values; as public instance methods, a subclass can override them to change that setup.
 */
package com.cyroza.ecmall.core.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.cyroza.core.GBuildConfig;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.http.interceptor.AppInterceptor;
import com.cyroza.ecmall.core.http.interceptor.CookieInterceptor;
import com.cyroza.ecmall.core.http.interceptor.SignInterceptor;
import com.cyroza.ecmall.core.http.interceptor.plus.HeaderParamsInterceptorV2;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.WapWhitelist;
import com.cyroza.ecmall.core.util.crush.CrashHandler;
import com.cyroza.ecmall.core.util.crush.CrashSend;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.frame.http.core.GHttp;
import com.cyroza.ecmall.frame.http.core.IHeaderInfo;
import com.cyroza.ecmall.frame.http.core.OkHttpStack;
import com.cyroza.ecmall.frame.http.internal.GHttpManager;
import com.cyroza.ecmall.frame.http.internal.config.HttpManagerConfig;
import com.cyroza.ecmall.frame.http.internal.download.RxDownloadManager;
import com.cyroza.ecmall.frame.image.imageload.GImageLoader;
import com.cyroza.ganalytics.GMClick;
import com.cyroza.ganalytics.manager.GMConfig;
import com.cyroza.mobile.core.crash.CrashLogBean;
import com.cyroza.mobile.core.http.ApiEmallV2;
import com.cyroza.mobile.core.http.OkHttpClientFactoryV2;
import com.cyroza.mobile.frame.util.AppProcessUtils;
import com.cyroza.mobile.frame.util.AppUtils;
import com.mx.ixtero.MApiEmall;
import com.mx.ixtero.OkHttpClientFactory;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * 核心上下文
 */
@Keep
public class GlobalApplication extends Application {

    /**
     * Process-wide switches. readBusinessConfigData overwrites isSupportedVoiceSearch and
     * isShowFlightTicket from stored business config, and the others keep these defaults unless
     * other code assigns them.
     */
    public static boolean isSupportedHttp = false;
    /**
     * Instance state, unlike the static flags around it; it is read and written only through
     * isSupportedO2OPay and setSupportedO2OPay.
     */
    private boolean isSupportedO2OPay = false;
    public static boolean isSupportedVoiceSearch = false;     // 是否支持语音搜索
    public static boolean isShowFlightTicket = false;     // 是否支机票搜索
    public static String isQuickLogin = "Y";        // 是否支持手机一键登录
    public static String isOpenHuawei = "Y";        // 是否开启华为接入

    /**
     * Each entry is a label, a '-', then a base URL. onCreate keeps a stored server choice only
     * when splitting it on '-' gives at least two parts.
     */
    public static final String[] URLS_SIT = new String[]{"SIT-http://10.126.53.119:8480/mobile"};
    public static final String[] URLS_UAT = new String[]{"UAT-http://api-uat.example/mobile"};
    public static final String[] URLS_PRE = new String[]{"PRE-http://api-pre.example/mobile"};
    public static final String[] URLS_CMS = new String[]{"CMS-http://api-cms.example/mobile", "PRD-http://api-cms.example/mobile"};
    public static final String[] URLS_PRD = new String[]{"PRD-https://api-prd.example/mobile"};
    public static WapWhitelist whitelist;
    public static String currentIp;
    public static String userUpdateVersionCode;
    /**
     * Assigned in onCreate after initConfig, so it is still null while the HTTP setup runs.
     */
    public static GlobalApplication mDemoApp;

    private CrashLogBean mCrashLogBean;
    private String mCrashUrl;

    public static int BOTTOM_HEIGHT = 0;
    public static int STATUS_HEIGHT = 0;//顶部
    public static boolean isAppOpen = false;
    public static boolean isLanch = false;
    public static boolean isShowMemberClub;
    public static String memberClubUrl;

    @Override
    public void onCreate() {
        // Prepares PreferenceUtils with this context before the getStringValue reads below.
        PreferenceUtils.getSharePreferfence(this);
        GBuildConfig config = GBuildConfig.getInstance(configAppId());
        // GConfig.getServerUrL also checks AppConfig.DEBUG, so its result depends on this
        // assignment having run first.
        AppConfig.DEBUG = config.debug;
        AppConfig.OPEN_APPMEASUREMENT = config.appmeasure;
        AppConfig.APP_PACKAGENAME = AppUtils.getApplicationId(configAppId());

        if (AppConfig.DEBUG) {
            // Only debug builds let stored values override the server choice and the version code.
            currentIp = PreferenceUtils.getStringValue("current", "");
            userUpdateVersionCode = PreferenceUtils.getStringValue("version_code_small_key", "");
            // Falls back to config.updateCode and then to the device version code plus ".0.1", so
            // a version code of 5 becomes "5.0.1".
            if (TextUtils.isEmpty(userUpdateVersionCode)) {
                if (!TextUtils.isEmpty(config.updateCode)) {
                    userUpdateVersionCode = config.updateCode;
                } else {
                    userUpdateVersionCode = MobileDeviceUtil.getInstance(this).getVersonCode() + ".0.1";
                }
            }
            // An empty stored choice is replaced by getCurrentIP. So is one without a label before
            // a '-', such as "abc", which splits into one part.
            if (TextUtils.isEmpty(currentIp)) {
                currentIp = getCurrentIP();
            } else {
                String[] arr = currentIp.split("-");
                if (arr.length < 2) {
                    currentIp = getCurrentIP();
                }
            }
        } else {
            // Release builds ignore stored overrides and use the same fallback chain for the
            // version code, and currentIp stays null.
            if (!TextUtils.isEmpty(config.updateCode)) {
                userUpdateVersionCode = config.updateCode;
            } else {
                userUpdateVersionCode = MobileDeviceUtil.getInstance(this).getVersonCode() + ".0.1";
            }
        }

        AppConfig.USERUPDATEVERSONCODE = userUpdateVersionCode;

        // super.onCreate runs only after AppConfig has been filled.
        super.onCreate();
        // initConfig also calls AppShare.init, which initImageLoadMode depends on later for
        // AppShare.get.
        initConfig();

        // Cookies are loaded only in the main process; other processes leave GlobalConfig's cookie
        // map as it is.
        if (AppProcessUtils.isMainProcess(getApplicationContext())) {
            initCookies();
        }
        mDemoApp = GlobalApplication.this;
        //MApiEmall http请求初始化
        MApiEmall.instance().initBaseUrl(AppConstants.SERVER_URL + "/");
        // Both API clients get AppConstants.SERVER_URL with a trailing slash appended.
        ApiEmallV2.instance().initBaseUrl(AppConstants.SERVER_URL + "/");

        initImageLoader(this);
        initImageLoadMode(this);
        if (useCrashHandler()) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
        }

        //发送 崩溃日志
        if (!AppConfig.DEBUG && useCrashHandler()) {

            // Crash logs are sent on a separate thread, so startup does not wait for the upload,
            // and only in non-debug builds with crash handling on. The try covers only creating
            // and starting the thread, not the sending.
            try {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        CrashSend crashSend = new CrashSend(getApplicationContext());
                        crashSend.sendCrashlogs();
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reads the business switches from their own preferences file near the end of startup.
        readBusinessConfigData();
        MobileDeviceUtil.getInstance(this);
        initGMAnalytics();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // startup code runs.
        MultiDex.install(this);
    }


    /**
     * Interceptors are added in this order: sign, app, cookie, then header params, and
     * GHttpManager.init builds the client from them. The V2 client factory receives a config with
     * no interceptors.
     */
    private void initConfig() {
        AppShare.init(this);
        HttpManagerConfig.Builder builder = HttpManagerConfig.newBuilder();
        IHeaderInfo headerInfo = new GHeaderInfo(this);
        builder.addInterceptor(new SignInterceptor(headerInfo));
        builder.addInterceptor(new AppInterceptor(headerInfo));
        builder.addInterceptor(new CookieInterceptor(headerInfo));

        builder.addInterceptor(new HeaderParamsInterceptorV2(getApplicationContext()));

        GHttpManager httpManager = GHttpManager.getInstance();
        OkHttpClient okHttpClient = httpManager.init(this, builder.build());

        HttpManagerConfig.Builder builderv2 = HttpManagerConfig.newBuilder();
        OkHttpClientFactoryV2.getInstance().init(this, builderv2.build());

        //底层使用的是GHttpManager的OkHttpClient对象
        GHttp.getInstance().initGHttp(OkHttpStack.getInstance(okHttpClient));


        // 下载池
        RxDownloadManager.getInstance().init(this);
    }

    public static void initImageLoader(Application app) {
        GImageLoader.init(app, OkHttpClientFactory.newHttps());
    }

    public static void initImageLoadMode(Application app){
        // Falls back to false when the setting was never saved; the Boolean default also makes
        // AppShare.get read the value as a boolean.
        Boolean isLoadImage = AppShare.get(AppShare.SHOW_IMAGE_IN_MOBILE_NETWORK, false);
        GImageLoader.setShowImageInMobileNetwork(isLoadImage);
    }

    private void initCrashHandler(String url, CrashLogBean logBean) {
        if (useCrashHandler()) {
            com.cyroza.mobile.core.crash.CrashHandler.getInstance(this).init(url, logBean);
        }
    }

    /**
     * Deletes "gome_cookie_info" on every start, then copies the saved "gome_cookie" map into
     * GlobalConfig only when it has at least one entry. A missing or empty map leaves the current
     * cookieMap in place.
     */
    public void initCookies() {
        PreferenceUtils.getSharePreferfence(getApplicationContext());
        PreferenceUtils.removeKeyValue("gome_cookie_info");
        HashMap<String, String> cookies = (HashMap<String, String>) PreferenceUtils
                .getObjectInfo("gome_cookie");
        if (cookies != null && cookies.size() > 0) {
            GlobalConfig.getInstance().cookieMap = cookies;
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public boolean isSupportedO2OPay() {
        return isSupportedO2OPay;
    }

    public void setSupportedO2OPay(boolean isSupportedO2OPay) {
        this.isSupportedO2OPay = isSupportedO2OPay;
    }

    /**
     * Missing keys leave voice search, flight ticket and member club off, and memberClubUrl empty.
     */
    public void readBusinessConfigData() {
        // 业务配置信息
        SharedPreferences preferences = getSharedPreferences("business_global_config", Context.MODE_PRIVATE);
        isSupportedVoiceSearch = preferences.getBoolean("voice_search_config", false);
        isShowFlightTicket = preferences.getBoolean("flight_ticket_config", false);
        isShowMemberClub = preferences.getBoolean("mygome_isshowmemberclub", false);
        memberClubUrl = preferences.getString("mygome_membercluburl", "");
    }

    public boolean isNeedInit() {
        return true;

    }


    public String getCurrentIP() {
        // Returns the first UAT entry, which is the debug default server.
        return URLS_UAT[0];
    }

    private void initGMAnalytics() {

        // Analytics are closed whenever OPEN_APPMEASUREMENT is false; GMClick.init runs before
        // startWithConfigure.
        GMConfig gmConfig = new GMConfig.Builder().setShowLogger(false)
                .setCloseAnalytics(AppConfig.OPEN_APPMEASUREMENT ? false : true)
                .build();
        GMClick.init(this);
        GMClick.startWithConfigure(getApplicationContext(), gmConfig);

        // If useAnalytics returns false, analytics are closed regardless of OPEN_APPMEASUREMENT.
        if (useAnalytics()) {
            GMClick.setIsCloseGMAnalytics(getApplicationContext(),
                    AppConfig.OPEN_APPMEASUREMENT ? false : true);
        } else {
            GMClick.setIsCloseGMAnalytics(getApplicationContext(),
                    true);
        }

        GMClick.setIsDebugForHttp(getApplicationContext(),
                AppConfig.DEBUG ? true : false);

        GMClick.setInstallChannel(getApplicationContext(), MobileDeviceUtil.getInstance(this).getChannalName());
        // The app version is sent as updateCode and versionName joined by '|'.
        GMClick.setAppVersion(getApplicationContext(), GBuildConfig.getInstance().updateCode+"|"+GBuildConfig.getInstance().versionName);

    }

    public String configAppId() {
        return "com.cyroza.eshopnew";
    }

    public boolean useAnalytics() {
        return true;
    }

    public boolean useCrashHandler() {
        return true;
    }


    /**
     * Returns a new, empty bean on each call.
     */
    public CrashLogBean getCrashLogBean() {
        return new CrashLogBean();
    }

    public String getCrashUrl() {
        return AppConstants.CRUSH_URL;
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        BDebug.e("TrimMemory", ">>>>> application is onTrimMemory level = " + level);
        // level >= TRIM_MEMORY_RUNNING_MODERATE(5) 时清理图片内存缓存
        if (level >= 5) {
            GImageLoader.trimMemory();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BDebug.e("TrimMemory", ">>>>> application is onLowMemory");
    }
}
