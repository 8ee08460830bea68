/*
 * Pairs the QQ nickname with its authorization data for one login submit.
 */
package com.cyroza.ecmall.business.login.bean;

/**
 * QQ用户信息, 带上授权信息一起提交登录
 */
public class QQUserInfo {
    public String nickname;
    public QQLoginInfo qqLoginInfo;
}
