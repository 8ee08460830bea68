/*
 * View contract for the new-phone screen: set the title, description and tips, and read the
 * entered phone.
 */
package com.cyroza.ecmall.business.login.verification.interfaces;

/**
 * 输入手机号页
 */
public interface IVerificationPhoneView {

    void setVerificationName(CharSequence charSequence);

    void setVerificationDesc(CharSequence charSequence);

    String getVerificationPhone();

    void setVerificationTips(CharSequence charSequence);
}
