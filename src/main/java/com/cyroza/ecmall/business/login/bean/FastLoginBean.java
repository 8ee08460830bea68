/*
 * Signed request body fields for SMS quick login.
 */
package com.cyroza.ecmall.business.login.bean;

/**
 * 短信快捷登录的请求体
 */
public class FastLoginBean {
    public String reqTime;
    public String reqInfo;
    public String sign;
    public String requestId;
}
