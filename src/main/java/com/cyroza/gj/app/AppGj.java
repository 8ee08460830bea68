/*
 * Application subclass for the steward app. At startup it keeps a static handle to itself, points
 * the ApiV2 client at the server and restores any saved login; its getters read login fields from
 * GlobalConfig.
 */
package com.cyroza.gj.app;

import android.text.TextUtils;

import com.cyroza.ecmall.business.login.task.AutoLoginTask;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.LoginUtils;
import com.cyroza.eshopnew.BuildConfig;
import com.cyroza.mobile.core.http.ApiV2;

/**
 * 管家应用上下文
 */
public class AppGj extends GlobalApplication {

    /** 首页是否已初始化 */
    public static boolean isInitHomePage = false;

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static AppGj mInstance;

    public static AppGj getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate(), so getInstance already returns this instance while the
        // base-class startup runs.
        mInstance = this;
        super.onCreate();
        // gj 的接口(ApiGJ)走 ApiV2, 与 ApiEmallV2 同一个服务地址
        ApiV2.instance().initBaseUrl(com.cyroza.ecmall.core.app.AppConstants.SERVER_URL + "/");
        // 自动登录: 上次登录保存的 cookie 和用户信息恢复登录状态, 再由服务器确认会话仍然有效
        LoginUtils.setLoginState(this);
        // The automatic login task runs only when a login was restored; a logged-out start skips
        // it.
        if (GlobalConfig.isLogin) {
            new AutoLoginTask(this, false).exec();
        }
    }

    /**
     * 调试包默认服务器: 构建配置里的 DEBUG_SERVER("LABEL-url")
     */
    @Override
    public String getCurrentIP() {
        return BuildConfig.DEBUG_SERVER;
    }

    public boolean isLogin() {
        return GlobalConfig.isLogin;
    }

    public String getUserHeadUrl() {
        return GlobalConfig.memberIcon;
    }

    public boolean isHavePhoneNum() {
        // Any non-empty mobile value counts; both null and "" count as having no phone number.
        return !TextUtils.isEmpty(GlobalConfig.mobile);
    }
}
