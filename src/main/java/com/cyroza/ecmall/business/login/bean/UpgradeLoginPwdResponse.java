package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 门店账号升级设置登录密码的返回
 */
public class UpgradeLoginPwdResponse extends BaseResponse {
}
