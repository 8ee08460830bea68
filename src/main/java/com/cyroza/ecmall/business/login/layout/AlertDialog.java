/*
 * Wraps a platform AlertDialog whose window content is replaced by a custom layout right after
 * show, then exposes setters for the title, the message and the buttons. Each button closes the
 * dialog before it runs its listener.
 */
package com.cyroza.ecmall.business.login.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.login.R;

/**
 * 提示对话框：创建即显示，之后设置标题、内容和按钮；点按钮先关闭对话框再回调
 */
public class AlertDialog {
    private Context context;
    private android.app.AlertDialog ad;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout buttonLayout;

    public AlertDialog(Context context) {
        this.context = context;
        ad = new android.app.AlertDialog.Builder(context).create();
        // show has to come first, because the platform dialog fills its window when it is created
        // on show and would overwrite content set earlier.
        ad.show();
        // 关键在这里，用自己的布局替换对话框的内容
        Window window = ad.getWindow();
        window.setContentView(R.layout.login_alert_dialog);
        titleView = (TextView) window.findViewById(R.id.login_alert_dialog_title);
        messageView = (TextView) window.findViewById(R.id.login_alert_dialog_message);
        buttonLayout = (LinearLayout) window.findViewById(R.id.login_alert_dialog_buttons);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageGone() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * 设置按钮
     */
    public void setPositiveButton(String text, final View.OnClickListener listener) {
        // Each call adds another button to the row, so two calls give two buttons; inflating with
        // attachToRoot false and then calling addView keeps the row's layout params.
        Button button = (Button) LayoutInflater.from(context).inflate(R.layout.login_alert_dialog_button, buttonLayout, false);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener can open another dialog or finish the page
                // without this one still showing.
                dismiss();
                listener.onClick(v);
            }
        });
        buttonLayout.addView(button);
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        ad.dismiss();
    }
}
