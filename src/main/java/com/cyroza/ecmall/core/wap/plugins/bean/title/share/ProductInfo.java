package com.cyroza.ecmall.core.wap.plugins.bean.title.share;

/**
 * 分享内容中的商品信息
 */
public class ProductInfo {
}
