package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 门店会员重置密码返回
 */
public class VerificationCodeBean extends BaseResponse {
}
