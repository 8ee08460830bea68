/*
 * Builds the JSON request bodies for account login, store-member login and the store-account
 * password setup. It also reads the password-recovery key from LoginConfig, signs recovery
 * requests with MD5 and stores the logged-in flag in AppShare. Every method is static and keeps no
 * state of its own. Both login builders share createLogin, and the account variant only adds the
 * authorization field on top.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Context;

import com.cyroza.ecmall.business.login.util.LoginConfig;
import com.cyroza.ecmall.core.app.AppShare;
import com.cyroza.mobile.frame.util.crypto.MobileMD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求体的拼装, 找回密码的签名, 首次登录标记
 */
public class LoginManager {

    /**
     * 账号密码登录
     *
     * @param autoLoginMode 自动登录方式, 如 autoLoginWithinOneWeek
     * @param isAuthorized  是否同意授权 "Y"/"N"
     */
    public static String creatLoginJson(Context context, String userName, String password, String code,
                                        String autoLoginMode, String isAuthorized) {
        // Starts from the four shared fields; passing isAuthorized "Y" adds "isAuthorized":"Y"
        // next to loginName, password, captcha and autoLoginMode.
        JSONObject obj = createLogin(userName, password, code, autoLoginMode);
        try {
            obj.put("isAuthorized", isAuthorized);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 门店会员登录
     */
    public static String creatLoginJson(Context context, String userName, String password, String code,
                                        String autoLoginMode) {
        return createLogin(userName, password, code, autoLoginMode).toString();
    }

    /**
     * Shared by both creatLoginJson overloads. The org.json put drops a key whose value is null,
     * so a null captcha gives a body with no "captcha" key. On JSONException the stack trace is
     * printed and the fields already put are still returned.
     */
    private static JSONObject createLogin(String userName, String password, String code, String autoLoginMode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("loginName", userName);
            obj.put("password", password);
            obj.put("captcha", code);
            obj.put("autoLoginMode", autoLoginMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 门店账号升级: 设置登录密码
     */
    public static String createMemberLoginJson(Context context, String password) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getFindPasswordKey() {
        return LoginConfig.getInstance().findPasswordKey;
    }

    /**
     * 找回密码的签名: md5(登录名 + 新密码 + 密钥)
     */
    public static String getSign(String loginName, String password, String key) {
        // The three parts are joined with no separator and hashed as UTF-8, e.g. loginName "u",
        // password "p1" and key "k" hash the string "up1k".
        return MobileMD5.encrypt(loginName + password + key, "utf-8");
    }

    /**
     * 记录已经登录过
     */
    public static void setFirstLogin(Context context) {
        // Stores true under IS_FIRST_LOGIN; ThirdLoginActivity calls this once its profile load
        // succeeds.
        AppShare.setBooleanValue(context, AppShare.IS_FIRST_LOGIN, true);
    }
}
