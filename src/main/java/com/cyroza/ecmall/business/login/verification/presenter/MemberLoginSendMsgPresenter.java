/*
 * Drives the first step of member login by SMS, where the user enters a new phone number. getCode
 * requests a code for that number and, on success, opens the code-entry screen with request code
 * 106. initData shows the title and the hint passed in by the caller. When the code screen
 * returns, onActivityResult passes result 106 up and closes this activity, unless that screen
 * returned -2.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.interfaces.AVerificationCodePresenter;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationPhoneView;
import com.cyroza.ecmall.business.login.verification.task.MemberLoginSendMsgTask;
import com.cyroza.ecmall.core.util.view.ToastUtils;

/**
 * 会员登录第一步：发送手机号获取短信验证码
 */

public class MemberLoginSendMsgPresenter extends AVerificationCodePresenter {

    private final IVerificationPhoneView mView;
    private String mHqmNewPhoneTips;
    private final Context mContext;
    private int fromId;
    private String code;


    public MemberLoginSendMsgPresenter(Context context, IVerificationPhoneView view ,String code,String hqmNewPhoneTips) {
        this.mContext = context;
        this.mView = view;
        this.code = code;
        this.mHqmNewPhoneTips = hqmNewPhoneTips;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 106) {
            // Any result other than -2 finishes this screen, including RESULT_OK (-1) and
            // RESULT_CANCELED (0). Only -2 keeps the user here to enter another number.
            if (resultCode != -2) {
                ((Activity) mContext).setResult(106);
                ((Activity) mContext).finish();

            }
            return;
        }
    }

    @Override
    public void getCode() {
        // The phone is read from the view at the moment the request is built.
        MemberLoginSendMsgTask task = new MemberLoginSendMsgTask(mContext,true,mView.getVerificationPhone(),"1"){
            @Override
            public void onPost(boolean success, MemberLoginSendMessage result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if(success && result != null){
                    VerificationBridge.JumpParams params = new VerificationBridge.JumpParams();
                    params.codeCount       = result.digit;
                    params.leftTime        = result.ttl;
                    params.messageDes      = result.hqmBindTips;
                    // Resets the description to the caller's hint before moving on, so the hint is
                    // what shows if the user comes back to this screen.
                    mView.setVerificationDesc(mHqmNewPhoneTips);
                    // Only the digit count, ttl and hqmBindTips are passed. Unlike the card flow,
                    // no phone or tips are set, so the next screen gets no help-icon text from
                    // here.
                    VerificationBridge.jumpCode(mContext,null,"绑定新手机号",100,106,params);
                }else {
                    ToastUtils.showToast(mContext,errorMessage);
                }
            }
        };
        task.exec();
    }

    @Override
    public void getNewPhoneDes() {
    }

    @Override
    public void initData() {
        mView.setVerificationName("输入新手机号码");
        mView.setVerificationDesc(mHqmNewPhoneTips);
    }
}
