/*
 * Builds and shows a one-button dialog from a fixed layout, filling its title, message and button
 * text. showCallPhoneDialog only formats a two-line card number and phone message and hands it to
 * showDialog.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyroza.ecmall.login.R;

/**
 * 只有一个按钮的提示框
 */
public class PasswordSureOneDialog {

    /**
     * 门店会员重置密码成功: 提示新密码已短信发送, 按钮去登录
     */
    public Dialog showCallPhoneDialog(Context context, String title, String user, String phone,
                                      View.OnClickListener listener) {
        String message = "会员卡号：" + user + "\n手机号：" + phone;
        return showDialog(context, title, message, "去登录", listener);
    }

    public Dialog showDialog(Context context, String title, String message, String buttonText,
                             View.OnClickListener listener) {
        Dialog dialog = new Dialog(context);
        // Must run before setContentView, because Android refuses window features once content has
        // been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_password_sure_one_dialog);
        ((TextView) dialog.findViewById(R.id.login_sure_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.login_sure_message)).setText(message);
        Button button = (Button) dialog.findViewById(R.id.login_sure_button);
        button.setText(buttonText);
        button.setOnClickListener(listener);
        // Outside taps do not close the dialog, and the click listener does not dismiss it either,
        // so the caller must dismiss the returned Dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
