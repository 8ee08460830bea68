/*
 * Server reply telling whether an image captcha must come before the SMS code.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 获取短信验证码前是否需要图片验证码, isNeedCaptcha "Y" / "N"
 */
public class CheckNeedCaptcha extends BaseResponse {
    public String isNeedCaptcha;
}
