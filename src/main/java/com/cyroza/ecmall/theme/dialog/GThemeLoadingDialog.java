/*
 * Loading dialog that outside touches do not close. setMessage shows or hides its single message
 * line.
 */
package com.cyroza.ecmall.theme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecmall.theme.R;

/**
 * 加载框：转圈进度加一行可选的提示文字(布局 loadingdialog_with_message)。
 * 提示文字为空时只显示转圈。
 */
public class GThemeLoadingDialog extends Dialog {

    private TextView mTitleView;

    public GThemeLoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.loadingdialog_with_message);
        mTitleView = (TextView) findViewById(R.id.common_loading_title);
        setCanceledOnTouchOutside(false);
        // The message line starts hidden until setMessage or show(String) gives it text.
        setMessage(null);
    }

    /**
     * 设置提示文字，为空时隐藏文字
     */
    public void setMessage(String message) {
        // findViewById returns null when the layout lacks the id. Message calls then change
        // nothing.
        if (mTitleView != null) {
            if (TextUtils.isEmpty(message)) {
                mTitleView.setText("");
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setText(message);
                mTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 带提示文字显示
     */
    public void show(String message) {
        // The text is set before showing, so the dialog appears with the right line from the first
        // frame.
        setMessage(message);
        show();
    }
}
