package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 图片验证码: photoUrl 是相对 SERVER_URL 的图片地址
 */
public class ProFileCheckodeResponse extends BaseResponse {
    public String photoUrl;
}
