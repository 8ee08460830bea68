package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 修改会员卡姓名发送验证码的返回
 */
public class MyMemberCardSendCodeBean extends BaseResponse {
    /** 重新发送倒计时（秒） */
    public int ttl;
}
