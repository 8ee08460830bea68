/*
 * Holds the server endpoints for card binding, SMS login and member-name change. Each one is built
 * by appending a fixed JSP path to SERVER_URL, which is inherited from AppConstants.
 */
package com.cyroza.ecmall.business.login.verification.constant;

import com.cyroza.ecmall.core.app.AppConstants;

/**
 * Extending AppConstants lets every path below use SERVER_URL without qualifying it.
 */
public class UrlConstants extends AppConstants {
    /**
     * Card binding takes two calls in order: this one sends the SMS code, then
     * URL_BIND_CARD_VER_CODE checks the code the user typed.
     */
    public final static String URL_BIND_CARD_SEND_MSG = SERVER_URL
            + "/profile/profileCard/bindCardSendCode.jsp";// 绑卡发送短信接口
    public final static String URL_BIND_CARD_VER_CODE = SERVER_URL
            + "/profile/profileCard/bindCardValidateCode.jsp";// 绑卡验证码校验接口
    public final static String URL_MYGOME_MY_MEMBER_STORE_BINDING_CARD = SERVER_URL
            + "/profile/profileCard/bindCardAbleBindCards.jsp";// 可以绑定的会员卡列表

    /**
     * Login follows the same two-call pattern: send the code here, then validate it with
     * URL_MEMBER_VERIFICATION_CODE. Both sit under the hqm path rather than profileCard.
     */
    public final static String URL_MEMBER_LOGIN_SEND_MESSAGE = SERVER_URL
            + "/profile/profileNewRequire/hqm/sendMobileVerifictioncode.jsp";// 会员登录：发送短信获取验证码

    public final static String URL_MEMBER_VERIFICATION_CODE = SERVER_URL
            + "/profile/profileNewRequire/hqm/validateMobileVerifictioncode.jsp";// 校验短信验证码

    // 修改会员姓名
    public final static String URL_MEMBER_MODIFY_NAME_SEND_CODE = SERVER_URL
            + "/profile/profileCard/changeCardUserNameSendCode.jsp";// 修改会员姓名校验发送短信验证码
    /**
     * This is the second half of the name-change pair, checking the code sent by
     * URL_MEMBER_MODIFY_NAME_SEND_CODE.
     */
    public final static String URL_MEMBER_MODIFY_NAME_VERIFICATION_CODE = SERVER_URL
            + "/profile/profileCard/changeCardUserNameValidateCode.jsp";// 修改会员姓名校验短信验证码

    /**
     * 验证原手机号码 成功之后 发送短信验证码
     */
    public final static String URL_MEMBER_VERIFY_PHONE_SEND_MESSAGE = SERVER_URL
            + "/profile/profileCard/cardBindInfo.jsp";

}
