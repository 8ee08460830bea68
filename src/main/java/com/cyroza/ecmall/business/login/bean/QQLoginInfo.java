/*
 * Token, open id and expiry from QQ authorization, all kept as text.
 */
package com.cyroza.ecmall.business.login.bean;

/**
 * QQ授权返回
 */
public class QQLoginInfo {
    public String openid;
    public String access_token;
    public String expires_in;
}
