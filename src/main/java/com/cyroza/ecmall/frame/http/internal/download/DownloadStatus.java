/*
 * Immutable progress snapshot emitted by RxDownload. Both values count bytes of the whole file, so
 * a resumed download starts above zero.
 */
package com.cyroza.ecmall.frame.http.internal.download;

/**
 * 下载进度: 已下载字节数和总字节数(总数未知时为 -1)
 */
public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }
}
