package com.cyroza.ecmall.core.wap.plugins.bean.title.share;

/**
 * 分享内容中的团购信息
 */
public class GroupInfo {
}
