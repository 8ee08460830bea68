package com.cyroza.ecmall.business.login.bean;

/**
 * 一种第三方登录方式: 名称, 编码(wechart / qq / alipay / gomestores / ...), 图标地址
 */
public class ThirdLogin {
    public String loginName;
    public String loginCode;
    public String imgPath;
}
