/*
 * Shown as a tag by LoginAccountAgreeAdapter, which reads only the title.
 */
package com.cyroza.ecmall.business.login.bean;

/**
 * 一条协议: 标题和协议页面地址
 */
public class MyGomeQuickAccountBean {
    public String title;
    public String url;
}
