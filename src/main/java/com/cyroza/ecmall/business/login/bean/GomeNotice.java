/*
 * Counts of orders waiting for payment and waiting for confirmation, kept as text.
 */
package com.cyroza.ecmall.business.login.bean;

/**
 * 订单提醒数量
 */
public class GomeNotice {
    public String waitPayOrderNum;
    public String waitConfirmOrderNum;
}
