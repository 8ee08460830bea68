package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 重新获取金融账户信息的返回
 */
public class MyGomeQuickSettingBean extends BaseResponse {
}
