package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 手机验证码校验(激活手机)的返回
 */
public class PhoneActivation extends BaseResponse {
}
