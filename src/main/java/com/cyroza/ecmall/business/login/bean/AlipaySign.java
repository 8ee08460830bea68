/*
 * Holds one signed request string used for Alipay authorization.
 */
package com.cyroza.ecmall.business.login.bean;

/**
 * 支付宝授权签名串
 */
public class AlipaySign {
    public String signRequest;
}
