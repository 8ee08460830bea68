/*
 * Logs the user out on the device and also defines the network task for the logout endpoint. The
 * static loginOut methods reset the login state held in GlobalConfig and wipe WebView cookies.
 * They then overwrite the stored auto-login flag, third-party login flag, cookie map, shop status
 * and user profile with empty or default values. As a task, it targets the logout URL, builds no
 * body because builder returns null, and reduces the reply to a status string through
 * Login.parseJsonLoginOut; its onPost does nothing.
 */
package com.cyroza.gj.service;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ganalytics.GMClick;

import java.util.HashMap;

@Keep
public class LoginOutTask extends BaseTask<String> {
    private Context context;

    public LoginOutTask(Context context, boolean showProgress) {
        super(context, showProgress);
        this.context = context;
    }

    @Override
    public String getServerUrl() {
        return UrlConstants.URL_PROFILE_USER_LOGINOUT;
    }


    @Override
    public String builder() {
        return null;
    }

    @Override
    public String parser(String content) {
        String status = Login.parseJsonLoginOut(content);
        return status;
    }

    @Override
    public void onPost(boolean success, String result, String status) {
    }


    public void changeUI() {
    }


    public static void loginOut(Context context) {
        loginOut(context, false);
    }

    @SuppressWarnings("deprecation")
    public static void loginOut(Context context, boolean aliLogin) {
        GlobalConfig.isLogin = false;
        GlobalConfig.isThreadLogin = false;
        // Cookie clearing runs inside a catch-all, so a failure here does not stop the stored
        // state below from being reset.
        try {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
        }

        GlobalConfig mConfig = GlobalConfig.getInstance();

        mConfig.cookieInfo = "";
        mConfig.userConfirm = "";
        mConfig.userId = "";
        mConfig.cookieMap.clear();

        PreferenceUtils.setBooleanValue("isAutoLogin", false);
        // Stores GlobalConfig.isThreadLogin, which was set to false above, so the saved
        // third-party flag is written as false.
        PreferenceUtils.setBooleanValue("third_login_flag", GlobalConfig.isThreadLogin);
        // Replaces the cookie map saved under "gome_cookie" with an empty map; WXEntryActivity
        // writes that same key after a successful WeChat login.
        PreferenceUtils.setObjectInfo(new HashMap<String, String>(), "gome_cookie");
        PreferenceUtils.setIntValue("shop_status", -1);
        UserProfileUpdateUtils.updateConfiguserProfile(new UserProfile());
        UserProfileUpdateUtils.loginOutUpdatePassWord(context.getApplicationContext());
        GMClick.onProfileSignOff(context);
    }
}
