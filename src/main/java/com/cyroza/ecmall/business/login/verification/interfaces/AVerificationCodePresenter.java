/*
 * Base presenter that makes onActivityResult abstract, so each concrete subclass must supply it
 * along with the interface's other methods.
 */
package com.cyroza.ecmall.business.login.verification.interfaces;

import android.content.Intent;

/**
 * 需要接收页面返回结果的 presenter
 */
public abstract class AVerificationCodePresenter implements IVerificationCodePresenter {

    @Override
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
