/*
 * View contract that a code-entry screen implements so a presenter can fill its title and
 * description, set the code length and input listener, read the code, run the resend countdown,
 * show tips and signal failure.
 */
package com.cyroza.ecmall.business.login.verification.interfaces;

import android.widget.TextView;

import org.gome.widget.verification.VerificationAction;

import java.util.List;

/**
 * 输入验证码页
 */
public interface IVerificationCodeView {

    void setVerificationName(CharSequence charSequence);

    void setVerificationDesc(CharSequence charSequence);

    /**
     * 设置验证码位数和输入监听
     */
    void setEditCount(int count, VerificationAction.OnVerificationCodeChangedListener onEditFinishListener);

    String getVerificationCode();

    /**
     * 重新发送倒计时（秒）
     */
    void setSendMsgTime(int leftTime);

    void showDialog(List<String> tipsString);

    void showDialog(String htmlStr);

    TextView getVerificationDesc();

    /**
     * 校验失败
     */
    void verifyFail();
}
