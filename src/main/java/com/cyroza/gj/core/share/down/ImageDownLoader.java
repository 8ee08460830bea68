package com.cyroza.gj.core.share.down;

import android.content.Context;

import com.cyroza.gj.core.share.exception.ShareException;

/**
 *    图片加载器
 */

public interface ImageDownLoader {
    /**
     * 加载器加载图片
     * @param context Android Context
     * @param url  图片路径
     * @param filePath   下载完成后，图片存储位置
     * @param listener   图片下载监听回调
     * @throws com.cyroza.gj.core.share.exception.ShareException
     */
    void download(Context context,String url, String filePath, OnImageDownloadListener listener) throws ShareException;
    /**
     * 图片加载监听
     */
    interface OnImageDownloadListener{
        /**
         * 图片加载成功
         * @param localFilePath 图片存储本地文件路径
         */
        void onSuccess(String localFilePath);
        /**
         * 图片下载开始
         */
        void onStart();
        /**
         * 图片下载失败
         * @param error 错误信息
         */
        void onFailed(String error);

    }
}
