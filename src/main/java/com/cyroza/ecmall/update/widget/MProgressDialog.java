/*
 * Progress dialog for downloading the install package; touches outside it do not dismiss it, and
 * setDownloadMessage only forwards the text to setMessage.
 */
package com.cyroza.ecmall.update.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载安装包的进度框: 点击外部不关闭, 返回键关闭(使用者在关闭监听里问暂停还是继续下载),
 * 文案用 setDownloadMessage 设置
 */
public class MProgressDialog extends ProgressDialog {

    public MProgressDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
    }

    public void setDownloadMessage(String message) {
        setMessage(message);
    }
}
