/*
 * Holds the absolute endpoint addresses of the login module. Each one is built by appending a
 * fixed path to SERVER_URL, which is inherited from AppConstants. The fields are static final, so
 * they never change at run time, and pointing them at another server has to go through SERVER_URL.
 */
package com.cyroza.ecmall.business.login.util;

import com.cyroza.ecmall.core.app.AppConstants;

/**
 * 登录模块的接口地址: 都是 SERVER_URL 加固定路径, 类初始化时确定
 */
public class Constants extends AppConstants {

    /* ---------- 登录 / 退出 / 用户信息 ---------- */
    public final static String URL_PROFILE_USER_LOGIN = SERVER_URL + "/profile/userLogin.jsp";// 账号密码登录
    public final static String URL_PROFILE_USER_LOGINOUT = SERVER_URL + "/profile/userLogout.jsp";// 注销
    public final static String URL_PROFILE_USER_A = SERVER_URL + "/profile/user.jsp";// 用户信息
    public final static String URL_PROFILE_AUTO_LOGIN = SERVER_URL + "/profile/autoLogin.jsp";// 自动登录
    public final static String URL_FAST_LOGIN = SERVER_URL + "/profile/fastLogin.jsp";// 短信快捷登录
    public final static String URL_MODIFY_USERINFO = SERVER_URL + "/profile/modifyUserInfo.jsp";// 修改昵称性别头像
    public final static String URL_PLUS_IMTOKEN = SERVER_URL + "/profile/plusImToken.jsp";// IM token

    /* ---------- 图片验证码 / 埋点 ---------- */
    public final static String URL_PROFILE_CHECKCODE = SERVER_URL + "/profile/checkCode.jsp";// 图片验证码
    public final static String CHECK_IS_NEEDCAPTCHA = SERVER_URL + "/profile/checkIsNeedCaptcha.jsp";// 发短信前是否需要图片验证码
    public final static String BURYING_POINT = SERVER_URL + "/profile/buryingPoint.jsp";// 埋点

    /* ---------- 短信验证码 ---------- */
    public final static String URL_PROFILE_GENERATE_MOBILE_VERIFICATIONCODE = SERVER_URL
            + "/profile/generateMobileVerifictioncode.jsp";// 发送短信验证码
    /**
     * This endpoint also binds the phone, whereas URL_PROFILE_VALIDATE_MOBILE_VERIFYCODE below
     * only checks the code.
     */
    public final static String URL_PROFILE_VALIDATE_MOBILE_VERIFICTIONCODE = SERVER_URL
            + "/profile/validateMobileVerifictioncode.jsp";// 校验短信验证码并绑定手机
    public final static String URL_PROFILE_VALIDATE_MOBILE_VERIFYCODE = SERVER_URL
            + "/profile/validateMobileVerifyCode.jsp";// 校验短信验证码
    /**
     * This is the only entry here outside /profile; it sits under /groupon instead.
     */
    public final static String URL_GROUPON_VIRTUAL_SET_MOD_MOBILE = SERVER_URL
            + "/groupon/virtual/setModMobile.jsp";// 团购虚拟账户修改手机

    /* ---------- 注册 ---------- */
    public final static String URL_NEW_REGISTER = SERVER_URL + "/profile/newRegister.jsp";// 手机注册
    public final static String URL_PROFILE_USER_REGESTER = SERVER_URL + "/profile/userRegister.jsp";// 用户名注册
    /**
     * The virtual-account endpoints share the /profile/vaccount path: send code, fast register and
     * code check.
     */
    public final static String URL_VACCOUNT_GET_LOGIN_PASSWORD = SERVER_URL
            + "/profile/vaccount/sendLoginPassword.jsp";// 虚拟账户快速注册发送验证码
    public final static String URL_VACCOUNT_FAST_REGISTER = SERVER_URL + "/profile/vaccount/fastRegister.jsp";// 虚拟账户快速注册
    public final static String URL_VACCOUNT_VALIDATEVERIFYCODE = SERVER_URL
            + "/profile/vaccount/validateVerifyCode.jsp";// 虚拟账户校验短信验证码

    /* ---------- 找回密码 ---------- */
    public final static String URL_PWDRESET_CHECKUSERNAME = SERVER_URL + "/profile/pwdreset/checkUserName.jsp";// 校验账号并发送短信
    /**
     * The password-recovery endpoints sit under /profile/pwdreset; the reset step's field is named
     * URL_FINDBACK_PASSWORD rather than after its path.
     */
    public final static String URL_PWDRESET_VALIDATEVERIFYCODE = SERVER_URL
            + "/profile/pwdreset/validateVerifyCode.jsp";// 校验短信验证码
    public final static String URL_FINDBACK_PASSWORD = SERVER_URL + "/profile/pwdreset/resetPassword.jsp";// 设置新密码

    /* ---------- 门店会员 ---------- */
    public final static String URL_PROFILE_STORE_MEMBER_LOGIN = SERVER_URL
            + "/profile/profileNewRequire/hqm/storeMemberLogin.jsp";// 门店会员登录
    /**
     * The store-member endpoints share the /profile/profileNewRequire/hqm prefix.
     */
    public final static String URL_PASSWORD_RESET = SERVER_URL
            + "/profile/profileNewRequire/hqm/resetCardPassword.jsp";// 门店会员忘记密码
    public final static String URL_UPGRADE_PASSWORD = SERVER_URL
            + "/profile/profileNewRequire/hqm/upgradePassword.jsp";// 门店账号升级设置登录密码
    public final static String URL_CANCEL_VER_CODE = SERVER_URL
            + "/profile/profileNewRequire/hqm/cancelVerifictioncode.jsp";// 取消会员校验

    /* ---------- 第三方登录 / 绑定手机 ---------- */
    public final static String URL_THIRD_LOGIN_LIST = SERVER_URL + "/profile/quicklogin/quickLoginList.jsp";// 第三方登录方式
    /**
     * The third-party login endpoints share /profile/quicklogin; the forced-binding pair below
     * sits directly under /profile instead.
     */
    public final static String URL_THIRD_LOGIN_URL = SERVER_URL + "/profile/quicklogin/quickLoginUrl.jsp";// 第三方登录页面地址
    public final static String URL_QQ_LOGIN = SERVER_URL + "/profile/quicklogin/qqQuickLogin.jsp";// QQ登录
    public final static String URL_ALIPAY_SIGN = SERVER_URL + "/profile/quicklogin/alipaySign.jsp";// 支付宝授权签名
    public final static String URL_ALIPAYLOGIN = SERVER_URL + "/profile/quicklogin/alipayQuickLogin.jsp";// 支付宝登录
    public final static String URL_GETHPHONECODE = SERVER_URL + "/profile/quicklogin/bindMobileSendCode.jsp";// 绑定手机发送验证码
    public final static String URL_BINDPHONECODE = SERVER_URL + "/profile/quicklogin/bindMobile.jsp";// 绑定手机
    public final static String URL_GET_FORCE_BIND_PHONECODE = SERVER_URL + "/profile/forceBindMobileSendCode.jsp";// 强制绑定手机发送验证码
    public final static String URL_FORCE_BIND_PHONE = SERVER_URL + "/profile/forceBindMobile.jsp";// 强制绑定手机

    /* ---------- 协议 ---------- */
    public final static String URL_UPDATE = SERVER_URL + "/profile/agreement/accountAgreement.jsp";// 协议列表
    public final static String URL_UPDATE_SETTING = SERVER_URL + "/profile/agreement/accountSetting.jsp";// 协议设置
    /**
     * LoginJumpUtils appends "?type=hqmLogin" to this address to open the store-member service
     * agreement.
     */
    public final static String URL_PROTOCOL = SERVER_URL + "/profile/agreement/agreementPage.jsp";// 协议页面
}
