/*
 * Login entries for the grid, plus the announcement text and the part of it to highlight.
 */
package com.cyroza.ecmall.business.login.bean;

import java.util.List;

/**
 * 第三方登录方式列表, 以及"更多"弹框里的公告和其中高亮的电话
 */
public class ThirdLoginResponse {
    public List<ThirdLogin> quickloginResponse;
    public String announcement;
    public String highlightcontent;
}
