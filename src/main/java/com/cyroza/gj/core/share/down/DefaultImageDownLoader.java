/*
 * Default AbsImageDownloader: a direct download creates a DefaultImageDownLoadTask with the URL,
 * target file path and listener, then starts it.
 */
package com.cyroza.gj.core.share.down;

/**
 *   默认图片加载器
 */

public class DefaultImageDownLoader extends AbsImageDownloader {

    public DefaultImageDownLoader(){
    }

    @Override
    protected void downloadDirectly(String imageUrl, String filePath, ImageDownLoader.OnImageDownloadListener listener) {
        DefaultImageDownLoadTask loadTask = new DefaultImageDownLoadTask(imageUrl, filePath, listener);
        loadTask.start();
    }
}
