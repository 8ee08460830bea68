/*
 * Drives the screen where the user enters the phone number to bind. getNewPhoneDes fetches a
 * description from the server, caches it in mActiveMobileTip and pushes it to the view. initData
 * shows the title and whatever tip is cached, which is still null if the request has not returned
 * yet. getCode sends an SMS to the entered number and, on success, opens the code-entry screen
 * with request code 100, passing the digit count, timer, messages and phone. When that screen
 * returns, onActivityResult closes this activity.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberCardVerifyBean;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodePresenter;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationPhoneView;
import com.cyroza.ecmall.business.login.verification.task.BindCardSendMsgTask;
import com.cyroza.ecmall.business.login.verification.task.MyMemberVerifyPhoneTask;
import com.cyroza.ecmall.core.util.view.ToastUtils;

/**
 * 我的国美-绑定新手机号码 presenter
 */

public class BindCardSendMsgPresenter implements IVerificationCodePresenter{

    private final IVerificationPhoneView mView;
    private final Context mContext;
    /**
     * Holds the description last fetched by getNewPhoneDes. initData reuses it, so it is null if
     * initData runs before the fetch completes.
     */
    private String mActiveMobileTip;

    public BindCardSendMsgPresenter(Context context , IVerificationPhoneView view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches finish the hosting activity, so any result from the request-100 screen
        // ends this step, while other request codes are ignored. mContext must be an Activity, or
        // the cast throws ClassCastException.
        if(requestCode == 100){
            if(resultCode == 10001){
                ((Activity)mContext).finish();
            }else{
                ((Activity)mContext).finish();
            }
            return;
        }
    }

    @Override
    public void getCode() {
        // Captured once into a final local so the anonymous task passes the same number to the
        // next screen that the SMS was sent to.
        final String sentPhone = mView.getVerificationPhone();
        BindCardSendMsgTask task = new BindCardSendMsgTask(mContext,true,sentPhone){
            @Override
            public void onPost(boolean success, MemberLoginSendMessage result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                // A null result counts as failure even when success is true, and only the server's
                // error message is toasted.
                if(success && result != null){
                    VerificationBridge.JumpParams params = new VerificationBridge.JumpParams();
                    params.codeCount   = result.digit;
                    params.leftTime    = result.ttl;
                    params.messageDes   = result.successMessage;
                    params.tips = result.hqmLoginIntroduce;
                    params.phone = sentPhone;
                    // Request code 100 here is the value onActivityResult matches to close this
                    // screen afterwards.
                    VerificationBridge.jumpCode(mContext,null,"绑定新手机号",1,100,params);
                }else {
                    ToastUtils.showToast(mContext,errorMessage);
                }
            }
        };
        task.exec();
    }

    @Override
    public void getNewPhoneDes() {
        //请求接口，获取新手机号的描述
        MyMemberVerifyPhoneTask myMemberCardTask = new MyMemberVerifyPhoneTask(mContext,true){
            @Override
            public void onPost(boolean success, MyMemberCardVerifyBean result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if(success && result != null){
                    mActiveMobileTip = result.activeMobileTip;
                    mView.setVerificationDesc(mActiveMobileTip);
                }else{
                    ToastUtils.showToast(mContext,errorMessage);
                }
            }
        };
        myMemberCardTask.exec();
    }

    @Override
    public void initData() {
        //设置title
        mView.setVerificationName("输入手机号码");
        // Shows the cached tip, which is null on a first call that comes before getNewPhoneDes has
        // answered.
        mView.setVerificationDesc(mActiveMobileTip);
    }
}
