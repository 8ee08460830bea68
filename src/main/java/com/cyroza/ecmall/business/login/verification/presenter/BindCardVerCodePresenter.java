/*
 * Runs the SMS-code entry step of card binding. initData must run before getCode: it copies the
 * phone from the jump parameters and registers a listener that submits the code as soon as all
 * digits are typed. A successful check leads to requestCardList, which fetches the member's
 * bindable cards. If the list is non-empty it opens the bind-card screen, otherwise the
 * create-card screen, and it finishes this activity whatever the outcome. getCode resends the SMS
 * and restarts the countdown.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.verification.MemberCardBridge;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberBindingCardAllBean;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodePresenter;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodeView;
import com.cyroza.ecmall.business.login.verification.task.BindCardSendMsgTask;
import com.cyroza.ecmall.business.login.verification.task.BindCardVerCodeTask;
import com.cyroza.ecmall.business.login.verification.task.BindingMemberCardListTask;
import com.cyroza.ecmall.core.util.view.ToastUtils;

import org.gome.widget.verification.VerificationAction;

public class BindCardVerCodePresenter implements IVerificationCodePresenter {
    private final Context mContext;
    private final IVerificationCodeView mView;
    private final VerificationBridge.JumpParams mParams;
    /**
     * Set only in initData, so a getCode call made before it would send a null number.
     */
    private String mMobile;
    public BindCardVerCodePresenter(Context context, IVerificationCodeView view, VerificationBridge.JumpParams params) {
        this.mContext = context;
        this.mView = view;
        this.mParams = params;
    }

    @Override
    public void getNewPhoneDes() {

    }

    @Override
    public void getCode() {
        BindCardSendMsgTask task = new BindCardSendMsgTask(mContext, true, mMobile) {
            @Override
            public void onPost(boolean success, MemberLoginSendMessage result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if(success && result != null){
                    mView.setSendMsgTime(result.ttl);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                }else {
                    ToastUtils.showToast(mContext,errorMessage);
                }
            }
        };
        task.exec();
    }

    /**
     * Picks the next screen from the card list. For example, a response with two cards opens the
     * bind screen, while an empty or missing list opens the create screen with bindNewCardTip. The
     * activity is finished in every branch, including after the failure toast.
     */
    private void requestCardList(final String cardUserNameTip) {
        BindingMemberCardListTask task = new BindingMemberCardListTask(mContext, true){
            @Override
            public void onPost(boolean success, MyMemberBindingCardAllBean result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if(success  && result != null){
                    //国美卡
                    if (result.cardList != null && result.cardList.size() > 0) {
                        //绑定门店卡页面
                        MemberCardBridge.jumpBindCard(mContext,null,"短信校验",-1);
                    } else {
                        //创建门店卡页面
                        MemberCardBridge.jumpCreateCard(mContext, null, "短信校验",0,result.bindNewCardTip, -1);
                    }
                }else {
                    ToastUtils.showToast(mContext,errorMessage);
                }
                ((Activity)mContext).finish();
            }
        };
        task.exec();
    }

    @Override
    public void initData() {
        // With null params nothing is set up: no title, no input listener and no timer, so no code
        // can be submitted.
        if(mParams != null){
            mMobile = mParams.phone;
            mView.setVerificationName("输入短信验证码");
            // Copied to a final local because the anonymous listener can capture only effectively
            // final variables.
            final String finalMobile = mMobile;
            mView.setEditCount(mParams.codeCount, new VerificationAction.OnVerificationCodeChangedListener() {
                @Override
                public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onInputCompleted(CharSequence s) {
                    // The code submitted is read from the view, not from s, and is paired with the
                    // phone captured at setup.
                    BindCardVerCodeTask task = new BindCardVerCodeTask(mContext, true, finalMobile, mView.getVerificationCode()) {
                        @Override
                        public void onPost(boolean success, MemberLoginSendMessage result, String errorMessage) {
                            super.onPost(success, result, errorMessage);
                            if(success && result != null){
                                //根据接口返回结果，跳转到绑卡页或创建门店卡
                                requestCardList(result.cardUserNameTip);
                            }else{
                                ToastUtils.showToast(mContext,errorMessage);
                                // On failure the activity stays open and the view is told through
                                // verifyFail, so a new complete entry submits again.
                                mView.verifyFail();
                            }
                        }
                    };
                    task.exec();
                }
            });
            // Starts the countdown from the ttl the previous screen received. getCode later
            // restarts it with a fresh ttl.
            mView.setSendMsgTime(mParams.leftTime);
            // Null dialog tips means the description gets the highlighted masked phone but no help
            // icon.
            CommonPresenterHelper.setDesc(mContext, mView, mParams.messageDes, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
