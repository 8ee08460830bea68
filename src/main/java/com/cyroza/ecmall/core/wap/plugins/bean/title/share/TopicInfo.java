package com.cyroza.ecmall.core.wap.plugins.bean.title.share;

/**
 * 分享内容中的专题信息
 */
public class TopicInfo {
}
