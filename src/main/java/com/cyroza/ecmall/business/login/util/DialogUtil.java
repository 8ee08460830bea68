/*
 * Forwards its arguments unchanged to CustomDialogUtil.showInfoDialog and returns that dialog, so
 * callers can keep it and dismiss it later; it adds no behavior of its own.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyroza.ecmall.core.util.view.CustomDialogUtil;

/**
 * 标题 + 内容 + 两个按钮的提示框
 */
public class DialogUtil {

    public static Dialog showDialog(Context context, String title, String message,
                                    String leftText, DialogInterface.OnClickListener leftListener,
                                    String rightText, DialogInterface.OnClickListener rightListener) {
        return CustomDialogUtil.showInfoDialog(context, title, message, leftText, leftListener, rightText, rightListener);
    }
}
