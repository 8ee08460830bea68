/*
 * Card-list response whose cardList items are plain Objects, so callers must cast or convert each
 * entry themselves.
 */
package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

import java.util.List;

/**
 * 已绑定的门店会员卡列表
 */
public class MyMemberBindingCardAllBean extends BaseResponse {
    public List<Object> cardList;
    /** 没有卡时创建门店卡页的提示 */
    public String bindNewCardTip;
}
