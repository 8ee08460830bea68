package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 第三方登录绑定手机: 获取验证码的返回. failCode "400" 表示手机号未注册, 需要设置密码
 */
public class BindPhoneCode extends BaseResponse {
}
