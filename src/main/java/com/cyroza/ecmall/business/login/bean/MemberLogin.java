/*
 * Store member login reply holding captcha and activation flags, alert and bind texts, and the
 * code's digit count and time to live.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 门店会员登录返回
 */
public class MemberLogin extends BaseResponse {
    /** "Y": 需要图片验证码 */
    public String isNeedCaptcha;
    /** "Y": 手机已验证 */
    public String isActivated;
    public String msgAlertContent;
    public String hqmLoginIntroduce;
    public String hqmBindTips;
    public int digit;
    public int ttl;

    public String getHqmLoginIntroduce() {
        return hqmLoginIntroduce;
    }

    public String getHqmBindTips() {
        return hqmBindTips;
    }

    public int getDigit() {
        return digit;
    }

    public int getTtl() {
        return ttl;
    }

    /**
     * The comparison ignores case, so "y" also counts; null or any other value gives false.
     */
    public boolean isActivated() {
        return "Y".equalsIgnoreCase(isActivated);
    }
}
