/*
 * Shortcuts for the bottom action sheet, loading dialogs and a two-button confirmation. The action
 * sheet and the confirmation are shown only when the Context is not a finishing Activity, and the
 * dialog is returned either way.
 */
package com.cyroza.ecmall.core.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 对话框工具
 */
public class DialogUtils {

    /**
     * 显示底部选项菜单
     */
    public static Dialog showActionSheetDialog(Context context, String[] items,
                                               ActionSheetDialog.MenuListener menuListener) {
        ActionSheetDialog dialog = new ActionSheetDialog(context, items, menuListener);
        // Shown unless the context is an Activity that is finishing; any non-Activity Context
        // always shows.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 显示加载框，message 不为空时显示带文字的加载框
     */
    public static LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable,
                                                  DialogInterface.OnCancelListener cancelListener) {
        // A non-empty message picks the variant with text; null or "" falls back to the plain
        // loader.
        if (!TextUtils.isEmpty(message)) {
            return LoadingDialogWithMessage.show(context, message, cancelable, cancelListener);
        }
        return LoadingDialog.show(context, message, cancelable, cancelListener);
    }

    /**
     * 两个按钮的提示框：左边 negativeText(点击关闭)，右边 positiveText(点击回调 positiveListener)
     */
    public static Dialog showInfoDialog(Context context, String title, String message, String negativeText,
                                        String positiveText, DialogInterface.OnClickListener positiveListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The negative button gets an explicit dismiss listener, because a set listener takes over
        // closing from the builder.
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A null positiveListener falls back to the builder's dismiss-on-click.
        builder.setPositiveButton(positiveText, positiveListener);
        Dialog dialog = builder.create();
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
