/*
 * Checks that both the image URL and the target path are non-empty, throwing InvalidParamException
 * otherwise. Only then does it pass them to the subclass, so subclasses never receive null or
 * empty arguments.
 */
package com.cyroza.gj.core.share.down;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.gj.core.share.exception.InvalidParamException;
import com.cyroza.gj.core.share.exception.ShareException;

/**
 * 图片加载器基类: 检查参数后由子类下载
 */
public abstract class AbsImageDownloader implements ImageDownLoader {

    public AbsImageDownloader() {
    }

    @Override
    public void download(Context context, String url, String filePath, OnImageDownloadListener listener) throws ShareException {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            throw new InvalidParamException("图片地址或存储路径为空");
        }
        downloadDirectly(url, filePath, listener);
    }

    /**
     * Declares no checked exception, so subclasses report download failures through the listener.
     */
    protected abstract void downloadDirectly(String imageUrl, String filePath, OnImageDownloadListener listener);
}
