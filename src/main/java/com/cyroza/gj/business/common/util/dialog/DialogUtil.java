/*
 * Process-wide singleton that builds dialogs through DialogFactoryImp and shows them on a caller's
 * FragmentManager. Common and custom dialogs share one slot, so cancelCommonDialog only dismisses
 * the most recent one. The progress dialog is built once and reused. The callbacks are held so
 * that cancelCommonDialog can clear them.
 */
package com.cyroza.gj.business.common.util.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 1、showCommonDialog-有两个按钮的正常交互的Dialog
 * 2、showCustomDialog-自定义dialog
 * 3、showProgressDialog-加载动画的Dialog
 */
public class DialogUtil {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static volatile DialogUtil dialogUtil = new DialogUtil();
    /**
     * Static, yet assigned in the constructor; the single eager instance sets it once.
     */
    private static DialogFactory dialogFactory;
    private WeakReference<FragmentManager> weakReference;
    /**
     * Shared by common and custom dialogs; showing either replaces the reference to the previous
     * one.
     */
    private DialogFragment commonDialog;
    /**
     * Built on first use and reused by every later call.
     */
    private DialogFragment progressDialog;
    private DialogConfirmCallback dialogConfirmCallback;
    private DialogFragmentCustom.InflateViewCallBack inflateViewCallBack;

    private DialogUtil() {
        dialogFactory = new DialogFactoryImp();
    }

    public static DialogUtil getInstance() {
        return dialogUtil;
    }

    /**
     * 显示公共Dialog
     *
     * @param fragmentManager
     * @param dialogConfirmCallback
     * @param leftName              左边按钮的文字Id
     * @param rightName             右边按钮的文字Id
     */
    public void showCommonDialog(FragmentManager fragmentManager, boolean isCancel, DialogConfirmCallback dialogConfirmCallback, int leftName, int rightName, int title, int message) {
        this.dialogConfirmCallback = dialogConfirmCallback;
        // A new fragment is built on every call.
        commonDialog = dialogFactory.showCommonDialog(dialogConfirmCallback, leftName, rightName, title, message);
        if (!commonDialog.isAdded()) {
            commonDialog.show(fragmentManager, "");
            // isCancel false stops the back key and outside taps from closing the dialog.
            commonDialog.setCancelable(isCancel);
        }
    }

    public View showCustomDialog(int customViewRes, FragmentManager fragmentManager, boolean isCancel, DialogFragmentCustom.InflateViewCallBack inflateViewCallBack) {
        this.inflateViewCallBack = inflateViewCallBack;
        //初始化自定义View
        commonDialog = dialogFactory.showCustomDialog(customViewRes);
        ((DialogFragmentCustom) commonDialog).setInflteCallBack(inflateViewCallBack);


        if (!commonDialog.isAdded()) {
            commonDialog.show(fragmentManager, "");
            commonDialog.setCancelable(isCancel);
        }

        // show commits without running pending transactions, so the view may not exist yet and
        // this can return null; the callback is the dependable way to reach the view.
        return commonDialog.getView();
    }

    /**
     * The callbacks are cleared before dismissing, so this holder keeps no references to them
     * afterwards.
     */
    public void cancelCommonDialog() {
        if (dialogConfirmCallback != null) {
            dialogConfirmCallback = null;
        }
        if (inflateViewCallBack != null) {
            inflateViewCallBack = null;
        }
        if (commonDialog != null && !commonDialog.isHidden()) {
            commonDialog.dismiss();
        }
    }

    public void showProgressDialog(FragmentManager fragmentManager, boolean isCancel) {
        if (progressDialog == null) {
            progressDialog = dialogFactory.showProgressDialog();
        }
        if (!progressDialog.isAdded()) {
            progressDialog.show(fragmentManager, "");
            // Running the commit now marks the dialog as added, so a second call straight after
            // sees isAdded and does not show it twice.
            fragmentManager.executePendingTransactions();
            progressDialog.setCancelable(isCancel);
        }
    }
    /**
     * Null until showProgressDialog has been called once.
     */
    public DialogFragment getProgressDialog(){
        return progressDialog;
    }
    public void cancelProgressDialog() {
        // Only dismisses; the same fragment is kept for the next showProgressDialog.
        if (progressDialog != null && !progressDialog.isHidden()) {
            progressDialog.dismiss();
        }
    }
}
