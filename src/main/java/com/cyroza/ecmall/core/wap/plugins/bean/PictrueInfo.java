/*
 * Holds one picture sent back to the page, as a local path plus an encoded data string.
 */
package com.cyroza.ecmall.core.wap.plugins.bean;

/**
 * 返回给网页的一张图片: 本地地址和Base64编码的图片数据
 */
public class PictrueInfo {
    public String path;
    public String data;

    public PictrueInfo(String path, String data) {
        this.path = path;
        this.data = data;
    }
}
