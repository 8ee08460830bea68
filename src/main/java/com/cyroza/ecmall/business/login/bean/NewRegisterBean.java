/*
 * Registration form data: phone, password, verify and recommend codes, and device MAC and IMEI.
 */
package com.cyroza.ecmall.business.login.bean;

/**
 * 注册提交的数据
 */
public class NewRegisterBean {
    public String mobile;
    public String passWord;
    public String verifyCodeCode;
    public String recommendCode;
    public String phoneMac;
    public String phoneImei;
}
