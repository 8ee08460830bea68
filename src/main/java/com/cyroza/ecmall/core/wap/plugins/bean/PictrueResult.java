/*
 * Pairs a result code string with the list of pictures sent back to the page after taking or
 * picking photos.
 */
package com.cyroza.ecmall.core.wap.plugins.bean;

import java.util.List;

/**
 * 拍照/相册选图返回给网页的结果, result "0" 为成功
 */
public class PictrueResult {
    public String result;
    public List<PictrueInfo> pictures;

    public PictrueResult(String result, List<PictrueInfo> pictures) {
        this.result = result;
        this.pictures = pictures;
    }
}
