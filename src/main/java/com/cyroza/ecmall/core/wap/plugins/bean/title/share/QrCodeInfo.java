package com.cyroza.ecmall.core.wap.plugins.bean.title.share;

/**
 * 分享内容中的二维码信息
 */
public class QrCodeInfo {
}
