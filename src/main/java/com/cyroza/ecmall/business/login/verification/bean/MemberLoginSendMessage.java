/*
 * Response for sending or verifying the member SMS code. Besides BaseResponse's status fields, it
 * carries the code length, the resend countdown and several server-supplied tip texts.
 */
package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 门店会员发送/校验短信验证码的返回
 */
public class MemberLoginSendMessage extends BaseResponse {
    /** 验证码位数 */
    public int digit;
    /** 重新发送倒计时（秒） */
    public int ttl;
    public String successMessage;
    public String hqmLoginIntroduce;
    public String hqmBindTips;
    public String cardUserNameTip;
    public String hqmNewPhoneTips;
}
