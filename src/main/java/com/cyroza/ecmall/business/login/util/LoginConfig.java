package com.cyroza.ecmall.business.login.util;

/**
 * 登录模块配置: 第三方登录的 appId 和各接口加密用的密钥
 */
public class LoginConfig {

    private static LoginConfig instance;

    /** 微信 appId */
    public String weixinAppid = "wx5c1f0a8e2d7b3c9a";
    /** QQ appId 和授权范围 */
    public String qqAppid = "1106015832";
    public String qqScope = "get_user_info";
    /** 本地保存用户名的 DES 密钥 */
    public String loginDesKey = "GjL0g1nK";
    /** 短信快捷登录 reqInfo 的 AES 密钥和签名用的 MD5 密钥 */
    public String fastLoginAesKey = "FastL0ginAesK3y!";
    public String fastLoginMd5Key = "FastLoginMd5Key8";
    /** 注册 reqInfo 的 AES 密钥和签名用的 MD5 密钥 */
    public String newRegisterAesKey = "NewReg1sterAesK!";
    public String newRegisterMd5Key = "NewRegisterMd5K8";
    /** 找回密码: 新密码加密和签名用的密钥 */
    public String findPasswordKey = "F1ndPassw0rdKey!";
    /** 注册完成后是否进入兴趣选择页 */
    public boolean jumpInterest = false;

    private LoginConfig() {
    }

    public static synchronized LoginConfig getInstance() {
        if (instance == null) {
            instance = new LoginConfig();
        }
        return instance;
    }
}
