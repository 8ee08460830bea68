package com.cyroza.ecmall.core.wap.plugins.bean.title.share;

/**
 * 分享内容中的店铺信息
 */
public class ShopInfo {
}
