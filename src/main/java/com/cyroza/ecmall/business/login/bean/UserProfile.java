package com.cyroza.ecmall.business.login.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 用户信息: the reply of login, register, quick login and profile calls. It is kept in the
 * preferences under "user_info", so it is Serializable.
 */
public class UserProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    /** "Y" / "N" */
    public String isSuccess;
    public String failReason;
    public String failCode;
    /** 登录失败后服务器要求输入图片验证码 */
    public boolean isNeedCaptcha;

    public String profileId;
    public String loginName;
    public String nickName;
    public String memberIcon;
    public String gradeName;
    public String mobile;
    public String referralCode;
    public String storeNo;
    public String orgNo;
    public String isStoreUser;
    public String virtualAccountStatus;
    public String isNewProfile;
    /** 手机是否已验证 "Y" / "N" */
    public String isActivated;
    /** 绑定手机的级别: "2" 提醒绑定, "3" 强制绑定 */
    public String identifyLevel;
    /** 授权提示 */
    public String authorizedMsg;

    /** 门店会员校验: 提示文案, 验证码位数, 剩余秒数 */
    public String hqmLoginIntroduce;
    public String hqmBindTips;
    public int digit;
    public int ttl;

    /**
     * 解析服务器返回的用户信息, 解析失败返回 null
     */
    public static UserProfile parseUserProfile(String content) {
        try {
            return JSON.parseObject(content, UserProfile.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
