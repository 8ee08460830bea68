/*
 * QQ login reply that adds activation and bind-level flags to the base response.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * QQ登录返回
 */
public class QQLoginResponse extends BaseResponse {
    public String isActivated;
    public String identifyLevel;
}
