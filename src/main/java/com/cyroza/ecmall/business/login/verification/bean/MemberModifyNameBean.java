/*
 * Response for the name-change code check; it adds one tip string to BaseResponse's status fields.
 */
package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 修改会员卡姓名校验验证码的返回
 */
public class MemberModifyNameBean extends BaseResponse {
    public String cardUserNameTip;
}
