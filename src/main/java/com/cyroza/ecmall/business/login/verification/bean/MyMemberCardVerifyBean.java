/*
 * Response that adds one tip string, activeMobileTip, to BaseResponse's success and failure
 * fields.
 */
package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 绑定新手机号页的描述
 */
public class MyMemberCardVerifyBean extends BaseResponse {
    public String activeMobileTip;
}
