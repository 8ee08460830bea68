package com.cyroza.ecmall.update.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载安装包的进度框: 不可取消, 点击外部不关闭, 文案用 setDownloadMessage 设置
 */
public class MProgressDialog extends ProgressDialog {

    public MProgressDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setDownloadMessage(String message) {
        setMessage(message);
    }
}
