/*
 * Copies a stored user profile into GlobalConfig's static fields so the rest of the app sees the
 * current user, and keeps the login-related preference entries up to date. setLoginState is the
 * restore path: it reads the saved profile, pushes it into GlobalConfig without saving it again,
 * marks the session logged in and, when both session cookies are present, forwards the login
 * through PlusLoginUtils. Each method that touches PreferenceUtils first calls getSharePreferfence
 * with a context, and only then uses the static getters and setters.
 */
package com.cyroza.ecmall.business.login.util;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.GomeNotice;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.util.crypto.DESUtils;

import java.util.HashMap;

@Keep
public class UserProfileUpdateUtils {
    /**
     * 更新登录状态
     */
    public static void setLoginState(Context mContext) {
        //如果自动登录
        if (!GHeaderInfo.isAutoQucikLogin(mContext.getApplicationContext())) {
            // Without auto quick login nothing is restored, and GlobalConfig.isLogin keeps
            // whatever value it already had.
            return;
        }
        //获取登录信息
        PreferenceUtils.getSharePreferfence(mContext.getApplicationContext());
        UserProfile userProfile = (UserProfile) PreferenceUtils.getObjectInfo("user_info");
        if (userProfile != null) {
            // Falls back to -1 when no shop status was saved.
            GlobalConfig.getInstance().shopStatus = PreferenceUtils.getIntValue("shop_status", -1);
            // false keeps the profile from being written back to the preference entry it was just
            // read from.
            updateConfiguserProfile(userProfile, false);
            GlobalConfig.isLogin = true;

            //发送PLUS登录通知
            HashMap<String, String> cookiemap = GlobalConfig.getInstance().cookieMap;
            String DYN_USER_ID = cookiemap.get("DYN_USER_ID");
            String SCN = cookiemap.get("SCN");
            // The hand-off happens only when both the DYN_USER_ID and SCN cookies are non-empty,
            // and SCN is passed as both the user token and the plus token.
            if (GlobalConfig.isLogin && !TextUtils.isEmpty(DYN_USER_ID) && !TextUtils.isEmpty(SCN)) {
                PlusLoginUtils.sendLoginPlusBroadcast(mContext, DYN_USER_ID, SCN, SCN, userProfile.nickName, userProfile.memberIcon);
            }
        }
    }

    /**
     * Does nothing for a null profile. With isSaveXml true, the profile is first persisted under
     * user_info. Each field is then copied to its GlobalConfig static, overwriting the previous
     * value even when the profile field is null.
     */
    public static void updateConfiguserProfile(UserProfile userProfile, boolean isSaveXml) {
        if (userProfile == null)
            return;
        if (isSaveXml) {
            PreferenceUtils.getSharePreferfence(GlobalApplication.mDemoApp);
            PreferenceUtils.setObjectInfo(userProfile, "user_info");
        }
        GlobalConfig.profileId = userProfile.profileId;
        GlobalConfig.userName = userProfile.loginName;
        GlobalConfig.memberIcon = userProfile.memberIcon;
        GlobalConfig.gradeName = userProfile.gradeName;
        GlobalConfig.mobile = userProfile.mobile;
        GlobalConfig.isStoreMember = userProfile.isStoreUser;
        GlobalConfig.virtualAccountStatus = userProfile.virtualAccountStatus;
        GlobalConfig.nickName = userProfile.nickName;
        GlobalConfig.isActivated = userProfile.isActivated;
        GlobalConfig.isNewProfile = userProfile.isNewProfile;
        GlobalConfig.referralCode = userProfile.referralCode;
        GlobalConfig.storeId = userProfile.storeNo;
        GlobalConfig.orgNo = userProfile.orgNo;
    }


    /**
     * Shorthand that always persists the profile before copying it into GlobalConfig.
     */
    public static void updateConfiguserProfile(UserProfile userProfile) {
        updateConfiguserProfile(userProfile, true);
    }

    /**
     * Copies the pending-payment and pending-confirmation order counts into GlobalConfig. The
     * result is false whether or not the notice is null, so it says nothing about success.
     */
    public static boolean updateConfiguserProfileNotice(GomeNotice userProfile) {
        boolean ret = false;
        if (userProfile == null) {
            return ret;
        }
        GlobalConfig.WAIT_PAY_ORDER_NUM = userProfile.waitPayOrderNum;
        GlobalConfig.WAIT_CONFIRM_ORDER_NUM = userProfile.waitConfirmOrderNum;

        return ret;
    }

    /**
     * 更新本地保存的用户名，并清空本地保存的密码.
     */
    public static void updateUserNamePassWord(Context ctx, String userName) {
        PreferenceUtils.getSharePreferfence(ctx.getApplicationContext());

        try {
            //用户名
            if (!TextUtils.isEmpty(userName)) {
                //用户名加密
                String encryptUser = DESUtils.encryptDES(userName, LoginConfig.getInstance().loginDesKey);
                PreferenceUtils.setStringValue("userName", encryptUser);
            }
            //密码
            String encryptPwd = PreferenceUtils.getStringValue("password", "");
            // Any stored password is cleared, whatever userName was passed.
            if (!TextUtils.isEmpty(encryptPwd)) {
                PreferenceUtils.setStringValue("password", "");
            }
        } catch (Exception e) {
            // If encryption throws, the rest of the block is skipped, including clearing the
            // password.
            e.printStackTrace();
        }
    }

    /**
     * 用户退出
     * 清空本地保存的密码
     */
    public static void loginOutUpdatePassWord(Context ctx) {
        // An empty name keeps the saved user name and only clears the password.
        updateUserNamePassWord(ctx, "");
    }
}
