package org.gome.widget.verification;

/**
 * 验证码输入框对外的操作：设置位数、监听输入变化
 */
public interface VerificationAction {

    /**
     * 设置验证码位数
     */
    void setFigures(int figures);

    /**
     * 设置验证码变化监听
     */
    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    /**
     * 验证码变化监听
     */
    interface OnVerificationCodeChangedListener {

        /**
         * 输入内容变化时回调，参数同 TextWatcher.onTextChanged
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * 输入满位数时回调
         */
        void onInputCompleted(CharSequence s);
    }
}
