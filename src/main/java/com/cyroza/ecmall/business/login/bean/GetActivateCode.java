package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 获取手机验证码 / 找回密码的返回
 */
public class GetActivateCode extends BaseResponse {
}
