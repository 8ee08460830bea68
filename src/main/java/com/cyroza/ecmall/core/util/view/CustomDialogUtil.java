/*
 * Shows ready-made dialogs: one- and two-button confirmations built through CustomDialog.Builder,
 * and a bottom sheet that wraps any view. All three go through show, which skips showing when the
 * Context is an Activity that is finishing but still returns the dialog, so callers always get a
 * non-null Dialog.
 */
package com.cyroza.ecmall.core.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyroza.ecmall.core.R;

/**
 * 常用对话框
 */
public class CustomDialogUtil {

    /**
     * 一个按钮的提示框
     */
    public static Dialog showInfoDialog(Context context, String title, String message, String buttonText,
                                        DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The single button takes the positive slot, so no divider is drawn.
        builder.setPositiveButton(buttonText, listener);
        return show(context, builder.create());
    }

    /**
     * 两个按钮的提示框：左边按钮 leftText，右边按钮 rightText
     */
    public static Dialog showInfoDialog(Context context, String title, String message,
                                        String leftText, DialogInterface.OnClickListener leftListener,
                                        String rightText, DialogInterface.OnClickListener rightListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Left maps to negative and right to positive, matching CustomDialog's button order.
        builder.setNegativeButton(leftText, leftListener);
        builder.setPositiveButton(rightText, rightListener);
        return show(context, builder.create());
    }

    /**
     * 从底部弹出、铺满宽度的对话框，内容为 view
     *
     * @param cancelable 点返回键或对话框外是否关闭
     */
    public static Dialog showBottomViewDialog(Context context, View view, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.core_bottom_dialog_style);
        FrameLayout container = new FrameLayout(context);
        // Gives the sheet an opaque white background, whatever the view's own background is.
        container.setBackgroundColor(0xFFFFFFFF);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(container);
        // One flag controls both the back key and outside touches; with false, only code can close
        // the sheet.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        return show(context, dialog);
    }

    private static Dialog show(Context context, Dialog dialog) {
        // Showing a dialog for a finishing Activity can fail because its window is going away, so
        // it is skipped; any other Context always shows.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return dialog;
        }
        dialog.show();
        return dialog;
    }
}
