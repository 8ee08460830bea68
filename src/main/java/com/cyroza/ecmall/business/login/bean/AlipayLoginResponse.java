/*
 * Alipay login reply that adds activation and bind-level flags to the base response.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 支付宝登录返回
 */
public class AlipayLoginResponse extends BaseResponse {
    public String isActivated;
    public String identifyLevel;
}
