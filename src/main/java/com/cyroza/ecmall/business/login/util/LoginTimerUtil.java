/*
 * Runs a 60-second countdown on a button. startTimer disables it and shows the remaining seconds;
 * when the countdown finishes the button shows the retry text and is enabled again. Ticks stop
 * once the hosting Activity is finishing.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;

/**
 * 获取短信验证码按钮的倒计时: 60 秒内按钮不可点
 */
public class LoginTimerUtil {
    private static final int TOTAL_SECONDS = 60;

    private Context mContext;
    private Button mButton;
    private CountDownTimer mTimer;

    public LoginTimerUtil(Context context, Button button) {
        mContext = context;
        mButton = button;
    }

    public void startTimer() {
        // Cancels any running countdown first, so two timers never write to the same button.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mButton.setEnabled(false);
        mButton.setText(String.format(Locale.CHINA, "%ds", TOTAL_SECONDS));
        mTimer = new CountDownTimer(TOTAL_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPageFinishing()) {
                    cancel();
                    return;
                }
                // Rounds up to whole seconds: 58,400 ms left gives (58,400 + 999) / 1000 = 59, so
                // the label never shows 0 while time remains.
                mButton.setText(String.format(Locale.CHINA, "%ds", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                if (isPageFinishing()) {
                    return;
                }
                mButton.setText("重新获取");
                mButton.setEnabled(true);
            }
        };
        mTimer.start();
    }

    private boolean isPageFinishing() {
        // A non-Activity context never counts as finishing, so in that case the countdown always
        // runs to the end.
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }
}
