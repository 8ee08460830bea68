package com.cyroza.gj.business.common.util.dialog;

import android.support.v4.app.DialogFragment;

/**
 * These methods only create the dialog fragments; DialogUtil shows them.
 */
public interface DialogFactory {
    /**
     * 显示公共统一的Dialog，可设置左右按钮、标题和消息的文字，其余样式统一。
     *
     * @param confirmDialogCallback
     * @param leftName
     * @param rightName
     * @param title
     * @param message
     * @return DialogFragment
     */
    DialogFragment showCommonDialog(DialogConfirmCallback confirmDialogCallback, int leftName, int rightName, int title, int message);

    /**
     * 显示加载样式
     *
     * @return DialogFragment
     */
    DialogFragment showProgressDialog();

    /**
     * 显示用户自定义的Dialog
     *
     * @param customView
     * @return DialogFragment
     */
    DialogFragment showCustomDialog(int customView);
}
