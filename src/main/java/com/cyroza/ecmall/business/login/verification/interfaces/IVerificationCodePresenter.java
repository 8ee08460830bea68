/*
 * Presenter contract for a verification screen: page setup, sending a code, loading the new-phone
 * description and receiving page results.
 */
package com.cyroza.ecmall.business.login.verification.interfaces;

import android.content.Intent;

/**
 * 短信验证页的 presenter
 */
public interface IVerificationCodePresenter {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 发送验证码
     */
    void getCode();

    /**
     * 获取新手机号的描述
     */
    void getNewPhoneDes();

    /**
     * 页面初始化数据
     */
    void initData();
}
