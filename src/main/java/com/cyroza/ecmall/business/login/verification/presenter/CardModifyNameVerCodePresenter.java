/*
 * Runs the SMS-code step for changing the name on a member card. initData titles the screen, sets
 * the digit count and countdown from the jump parameters, and installs a listener that calls
 * requestModifyName once the code is fully entered. requestModifyName submits the code. On success
 * it opens the name-edit screen with that code and the returned cardUserNameTip, then finishes
 * this activity. On failure it shows the error and keeps the screen open. getCode resends the SMS
 * without taking a phone number and restarts the timer.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.verification.MemberCardBridge;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.bean.MemberModifyNameBean;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberCardSendCodeBean;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodePresenter;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodeView;
import com.cyroza.ecmall.business.login.verification.task.MyMemberCardModifyNameCodeTask;
import com.cyroza.ecmall.business.login.verification.task.MyMemberCardModifyNameSendVerCodeTask;
import com.cyroza.ecmall.core.util.view.ToastUtils;

import org.gome.widget.verification.VerificationAction;

/**
 *  修改会员卡姓名 验证码输入 presenter
 */

public class CardModifyNameVerCodePresenter implements IVerificationCodePresenter {


    private final IVerificationCodeView mView;
    private final Context mContext;
    private final VerificationBridge.JumpParams mParams;

    public CardModifyNameVerCodePresenter(Context context, IVerificationCodeView view, VerificationBridge.JumpParams params) {
        this.mContext = context;
        this.mView = view;
        this.mParams = params;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void getNewPhoneDes() {

    }

    /**
     * Resending only restarts the countdown with the new ttl and leaves the input listener as set
     * up by initData.
     */
    @Override
    public void getCode() {
        //发送验证码短信
        MyMemberCardModifyNameCodeTask myMemberCardTask = new MyMemberCardModifyNameCodeTask(mContext,true){
            @Override
            public void onPost(boolean success, MyMemberCardSendCodeBean result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if(success && result != null){
                    mView.setSendMsgTime(result.ttl);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                }else{
                    ToastUtils.showToast(mContext,errorMessage);
                }
            }
        };
        myMemberCardTask.exec();
    }

    /**请求修改名字数据*/
    private void requestModifyName() {
        // The code is read from the view here for the request and again on success for the next
        // screen, so the view should keep it unchanged between the two reads.
        MyMemberCardModifyNameSendVerCodeTask task = new MyMemberCardModifyNameSendVerCodeTask(mContext, true,mView.getVerificationCode()) {
            @Override
            public void onPost(boolean success,MemberModifyNameBean result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if(success && result != null){
                    // The typed code and the server's tip are forwarded to the name-edit screen.
                    // The activity is finished only on this success path.
                    MemberCardBridge.jumpModifyNameCard(mContext, null, "短信校验", mView.getVerificationCode(),3,result.cardUserNameTip, -1);
                    ((Activity)mContext).finish();
                }else {
                    ToastUtils.showToast(mContext,errorMessage);
                    // On failure the screen stays open, so another complete entry triggers a new
                    // request.
                    mView.verifyFail();
                }
            }
        };
        task.exec();
    }

    @Override
    public void initData() {
        // Null params skip all setup, leaving no listener and therefore no way to submit a code.
        if(mParams != null){
            mView.setVerificationName("输入短信验证码");
            mView.setEditCount(mParams.codeCount, new VerificationAction.OnVerificationCodeChangedListener() {
                @Override
                public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onInputCompleted(CharSequence s) {
                    requestModifyName();
                }
            });
            mView.setSendMsgTime(mParams.leftTime);
            // Unlike the bind-card step, tips are passed here, so a help icon is appended that
            // opens them as a dialog.
            CommonPresenterHelper.setDesc(mContext, mView, mParams.messageDes, mParams.tips);
        }

    }
}
