/*
 * Reply carrying the agreement list; each entry holds a title and a page url.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

import java.util.List;

/**
 * 登录/注册页下方的协议列表
 */
public class MyGomeQuickAccountAllBean extends BaseResponse {
    public List<MyGomeQuickAccountBean> contentList;
}
