/*
 * Builds a confirmation dialog from an optional title, an optional message and up to two buttons.
 * Builder collects the values through chained setters. create inflates the layout, hides any part
 * whose text is empty, wires each visible button through setupButton, and hides the divider unless
 * both buttons are shown. create only builds the dialog; showing it is left to the caller.
 */
package com.cyroza.ecmall.core.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyroza.ecmall.core.R;

/**
 * 确认对话框：标题、内容，左边取消(negative)、右边确定(positive)两个按钮。
 * 没有设置的标题、按钮不显示；按钮没有监听时点击后关闭对话框。
 */
public class CustomDialog extends Dialog {

    /**
     * The theme goes straight to Dialog; Builder always passes its own confirm style.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private int positiveButtonColor;
        /**
         * The flag tells an unset color apart from a set color of 0, because 0 is a valid ARGB
         * value (fully transparent).
         */
        private boolean hasPositiveButtonColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null listener makes the button just dismiss the dialog; empty text hides the button
         * entirely.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 确定按钮的文字颜色(ARGB)
         */
        public Builder setPositiveButtonColor(int color) {
            this.positiveButtonColor = color;
            this.hasPositiveButtonColor = true;
            return this;
        }

        public Dialog create() {
            // Each create call makes a new dialog, so one Builder can produce several.
            final CustomDialog dialog = new CustomDialog(context, R.style.gtheme_confirm_dialog_style);
            dialog.setContentView(R.layout.core_custom_dialog);

            TextView titleView = (TextView) dialog.findViewById(R.id.custom_dialog_title);
            // Null and "" both count as unset, and GONE takes the view out of the layout.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            TextView messageView = (TextView) dialog.findViewById(R.id.custom_dialog_message);
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }

            Button positive = (Button) dialog.findViewById(R.id.custom_dialog_positive);
            Button negative = (Button) dialog.findViewById(R.id.custom_dialog_negative);
            View divider = dialog.findViewById(R.id.custom_dialog_button_divider);
            setupButton(dialog, positive, positiveButtonText, positiveButtonClickListener,
                    DialogInterface.BUTTON_POSITIVE);
            setupButton(dialog, negative, negativeButtonText, negativeButtonClickListener,
                    DialogInterface.BUTTON_NEGATIVE);
            // The color is applied after setupButton, even when the button was hidden.
            if (hasPositiveButtonColor) {
                positive.setTextColor(positiveButtonColor);
            }
            // The divider shows only when both buttons are visible; a positive-only dialog, such
            // as the one-button info dialog, gets one button and no divider.
            if (positive.getVisibility() != View.VISIBLE || negative.getVisibility() != View.VISIBLE) {
                divider.setVisibility(View.GONE);
            }
            return dialog;
        }

        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can tell the two buttons
         * apart.
         */
        private static void setupButton(final Dialog dialog, Button button, String text,
                                        final DialogInterface.OnClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, closing the dialog is up to that listener; the
                    // dialog is not dismissed for it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
