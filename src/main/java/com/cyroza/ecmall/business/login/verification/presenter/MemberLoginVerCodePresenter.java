/*
 * Drives the SMS code screen for member login. initData sets up the view and registers a listener
 * that calls verifyCode once every digit is typed; when fromCode is "5410", a confirmation dialog
 * must be accepted first. getCode resends the SMS and restarts the countdown from the server's
 * ttl. A successful check leads either to VerificationBridge.jumpNewTipsPhone ("5440") or to
 * UpgradeLoginPwdActivity, both with request code 106. onActivityResult answers 106 by passing 106
 * back and finishing the host activity. fromId 100 picks the "2" repeater model for both the send
 * and the verify request.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.task.MemberLoginCancelVerCode;
import com.cyroza.ecmall.business.login.ui.activity.UpgradeLoginPwdActivity;
import com.cyroza.ecmall.business.login.util.DialogUtil;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.interfaces.AVerificationCodePresenter;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodeView;
import com.cyroza.ecmall.business.login.verification.task.MemberLoginSendMsgTask;
import com.cyroza.ecmall.business.login.verification.task.MemberLoginVerCodeTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.login.R;

import org.gome.widget.verification.VerificationAction;

public class MemberLoginVerCodePresenter extends AVerificationCodePresenter {

    private final Context mContext;
    private final IVerificationCodeView mView;
    private final VerificationBridge.JumpParams mParams;
    /**
     * Only the value 100 has an effect: it selects REPEATER_MODEL_FORM_VERIFY_NEW_MOBILE ("2"),
     * and every other value selects "1".
     */
    private int fromId;

    /**
     * context must be an Activity, because gotoUpgradePwdActivity and onActivityResult cast it to
     * one.
     */
    public MemberLoginVerCodePresenter(Context context, IVerificationCodeView view, VerificationBridge.JumpParams bundle, int fromId) {
        mContext = context;
        mView = view;
        mParams = bundle;
        this.fromId = fromId;
    }

    @Override
    public void getNewPhoneDes() {

    }

    /*
     * 发送验证短信
     */
    @Override
    public void getCode() {
        // Requires a non-null mParams for the phone; e.g. fromId 100 sends repeaterModel "2".
        MemberLoginSendMsgTask task = new MemberLoginSendMsgTask(mContext, true, mParams.phone,
                100 == fromId?MemberLoginSendMsgTask.REPEATER_MODEL_FORM_VERIFY_NEW_MOBILE:MemberLoginSendMsgTask.REPEATER_MODEL_FORM_OTHERS) {
            @Override
            public void onPost(boolean success, MemberLoginSendMessage result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                // A success flag with a null result counts as failure, so only a parsed reply
                // resets the countdown to its ttl.
                if (success && result != null) {
                    mView.setSendMsgTime(result.ttl);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showToast(mContext, errorMessage);
                }
            }
        };
        task.exec();
    }

    @Override
    public void initData() {
        // With null params the view stays unconfigured and no completion listener is registered,
        // so no verification can start.
        if (mParams != null) {
            mView.setVerificationName("输入短信验证码");
            // codeCount sets how many digits the view takes; onInputCompleted fires once they are
            // all entered.
            mView.setEditCount(mParams.codeCount, new VerificationAction.OnVerificationCodeChangedListener() {

                @Override
                public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onInputCompleted(CharSequence s) {
                    // For "5410", the confirm button dismisses the dialog and then verifies, while
                    // cancel only dismisses and sends nothing.
                    if ("5410".equals(mParams.fromCode)) {
                        String tips;
                        // A non-empty msgAlertContent wins; otherwise the tip is the resource text
                        // followed by what CommonPresenterHelper.getMobile returns for messageDes.
                        if (!TextUtils.isEmpty(mParams.msgAlertContent)) {
                            tips = mParams.msgAlertContent;
                        } else {
                            tips = mContext.getString(R.string.member_card_modify_mobile_tips) + CommonPresenterHelper.getMobile(mParams.messageDes);
                        }
                        DialogUtil.showDialog(mContext, null, tips, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                verifyCode();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        verifyCode();
                    }

                }
            });
            CommonPresenterHelper.setDesc(mContext, mView, mParams.messageDes, mParams.tips);
            // leftTime seeds the resend countdown on entry, and a later getCode replaces it with
            // the server ttl.
            mView.setSendMsgTime(mParams.leftTime);
        }
    }

    /**
     * Request code 106 is the one onActivityResult matches in order to close this screen.
     */
    private void gotoUpgradePwdActivity() {
        Intent intent = new Intent(mContext, UpgradeLoginPwdActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 106);
    }

    /**
     * Sends the cancel request and handles the reply only through the base onPost.
     */
    private void cancelVerifyVerCode() {
        MemberLoginCancelVerCode memberLoginCancelVerCode = new MemberLoginCancelVerCode(mContext) {

            @Override
            public void onPost(boolean success, BaseResponse result, String errorMessage) {
                super.onPost(success, result, errorMessage);
            }
        };
        memberLoginCancelVerCode.exec();
    }

    /*
     * 验证验证码
     */
    private void verifyCode() {
        // The code is read from the view when this runs, and type and repeaterModel get the same
        // value: fromId 100 gives "2","2", anything else "1","1".
        MemberLoginVerCodeTask task = new MemberLoginVerCodeTask(mContext, true, mView.getVerificationCode(), 100 == fromId ?
                MemberLoginSendMsgTask.REPEATER_MODEL_FORM_VERIFY_NEW_MOBILE : MemberLoginSendMsgTask.REPEATER_MODEL_FORM_OTHERS,
                100 == fromId ? MemberLoginSendMsgTask.REPEATER_MODEL_FORM_VERIFY_NEW_MOBILE :
                        MemberLoginSendMsgTask.REPEATER_MODEL_FORM_OTHERS) {
            @Override
            public void onPost(boolean success, MemberLoginSendMessage result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (success && result != null) {
                    // "5440" passes the code just verified and the server's hqmNewPhoneTips on
                    // with request code 106; any other fromCode goes to the password upgrade
                    // screen.
                    if ("5440".equals(mParams.fromCode)) {
                        VerificationBridge.jumpNewTipsPhone(mContext, null,
                                "门店登录校验老手机号", mView.getVerificationCode(),
                                result.hqmNewPhoneTips, 100, 106, null);

                    } else {
                        gotoUpgradePwdActivity();
                    }
                } else {
                    // On failure the server message is shown and verifyFail lets the view react,
                    // so the user can try again.
                    ToastUtils.showToast(mContext, errorMessage);
                    mView.verifyFail();
                }
            }
        };
        task.exec();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so any return under request 106, cancelled or not,
        // closes this screen with result 106.
        if (requestCode == 106) {
            ((Activity) mContext).setResult(106);
            ((Activity) mContext).finish();
        }

    }
}
