/*
 * Immutable request for one download (source URL, file name and directory), passed by
 * RxServiceDownloadEngine to RxDownload.transform.
 */
package com.cyroza.ecmall.frame.http.internal.download;

/**
 * 一个下载请求: 地址、保存的文件名和目录
 */
public class DownLoadReqBean {
    private final String downloadUrl;
    private final String saveName;
    private final String savePath;

    public DownLoadReqBean(String downloadUrl, String saveName, String savePath) {
        this.downloadUrl = downloadUrl;
        this.saveName = saveName;
        // A null savePath is accepted, and RxDownload then saves into the app's own files
        // directory.
        this.savePath = savePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSavePath() {
        return savePath;
    }
}
