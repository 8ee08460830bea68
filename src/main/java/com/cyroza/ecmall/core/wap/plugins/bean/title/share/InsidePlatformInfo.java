package com.cyroza.ecmall.core.wap.plugins.bean.title.share;

/**
 * 分享内容中的内部平台信息
 */
public class InsidePlatformInfo {
}
