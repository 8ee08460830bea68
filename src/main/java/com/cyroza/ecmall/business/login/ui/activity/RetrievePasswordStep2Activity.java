/*
 * Runs password recovery on one screen in three server round trips. A captcha image is fetched on
 * open, then the account plus captcha asks the server to text a code to the bound phone, then that
 * code is checked before the new password is set. getVerifyCode records the account and phone that
 * the later steps reuse, so submit stays blocked until a code has been sent. Validation returns
 * selectId and token, which resetPassword forwards with the encrypted password; on success the
 * screen sets result 2 and closes.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyroza.ecmall.business.login.bean.FindPassWordEntity;
import com.cyroza.ecmall.business.login.bean.GetActivateCode;
import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.business.login.task.CheckUserNameTask;
import com.cyroza.ecmall.business.login.task.DownProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.FindBackPasswordTask;
import com.cyroza.ecmall.business.login.task.GetProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.ValidateVerifyCodeTask;
import com.cyroza.ecmall.business.login.util.LoginTimerUtil;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleMiddleTemplate;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.util.crypto.AESUtils;

/**
 * 找回密码: 输入账号和图片验证码获取短信验证码, 再输入短信验证码和新密码.
 * 设置成功返回 2, 调用方据此关闭
 */
public class RetrievePasswordStep2Activity extends AbsSubActivity implements View.OnClickListener {
    /**
     * Passed to setResult only after FindBackPasswordTask succeeds; leaving through the back
     * button keeps the default canceled result.
     */
    public static final int RESULT_PASSWORD_RESET = 2;
    /**
     * Code type sent with each captcha image request in this flow.
     */
    private static final String CODE_TYPE = "findPassword";

    private EditText mAccountEdit;
    private EditText mCaptchaEdit;
    private ImageView mCaptchaImage;
    private Button mGetCodeButton;
    private EditText mCodeEdit;
    private EditText mPasswordEdit;
    private EditText mConfirmPasswordEdit;
    private Button mSubmitButton;
    private LoginTimerUtil mTimerUtil;
    /** 已发送短信验证码的账号 */
    private String mAccount;
    /**
     * Phone number the server reported for mAccount. It is passed together with mAccount to
     * ValidateVerifyCodeTask, so both come from the same successful send and not from the current
     * text fields.
     */
    private String mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_retrieve_password);
        addTitleLeft(new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }));
        addTitleMiddle(new TitleMiddleTemplate(this, getString(R.string.login_retrieve_password_title)));
        mAccountEdit = (EditText) findViewById(R.id.retrieve_pwd_account_edit);
        mCaptchaEdit = (EditText) findViewById(R.id.retrieve_pwd_captcha_edit);
        mCaptchaImage = (ImageView) findViewById(R.id.retrieve_pwd_captcha_image);
        mGetCodeButton = (Button) findViewById(R.id.retrieve_pwd_get_code_button);
        mCodeEdit = (EditText) findViewById(R.id.retrieve_pwd_code_edit);
        mPasswordEdit = (EditText) findViewById(R.id.retrieve_pwd_password_edit);
        mConfirmPasswordEdit = (EditText) findViewById(R.id.retrieve_pwd_confirm_password_edit);
        mSubmitButton = (Button) findViewById(R.id.retrieve_pwd_submit_button);
        mCaptchaImage.setOnClickListener(this);
        mGetCodeButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        // The timer locks mGetCodeButton for a countdown after each code is sent and enables it
        // again afterwards.
        mTimerUtil = new LoginTimerUtil(this, mGetCodeButton);
        // Loads the first captcha right away, so a code can be requested without tapping the
        // image.
        obtainVerification();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retrieve_pwd_captcha_image) {
            obtainVerification();
        } else if (v.getId() == R.id.retrieve_pwd_get_code_button) {
            getVerifyCode();
        } else if (v.getId() == R.id.retrieve_pwd_submit_button) {
            submit();
        }
    }

    /**
     * 获取图片验证码
     */
    private void obtainVerification() {
        // Two chained tasks: the first returns the image's photoUrl and the second downloads it as
        // a Bitmap. A failure at either step shows the same captcha error toast and leaves the
        // previous image in place.
        new GetProFileCheckodeTask(this, false, CODE_TYPE) {
            @Override
            public void onPost(boolean success, ProFileCheckodeResponse result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (success && result != null) {
                    new DownProFileCheckodeTask(RetrievePasswordStep2Activity.this, false, result.photoUrl) {
                        @Override
                        public void onPost(boolean ok, Bitmap bitmap, String message) {
                            super.onPost(ok, bitmap, message);
                            if (bitmap == null) {
                                ToastUtils.showMiddleToast(RetrievePasswordStep2Activity.this, null,
                                        getString(R.string.login_retrieve_password_captcha_error));
                            } else {
                                mCaptchaImage.setImageBitmap(bitmap);
                            }
                        }
                    }.exec();
                } else {
                    ToastUtils.showMiddleToast(RetrievePasswordStep2Activity.this, null,
                            getString(R.string.login_retrieve_password_captcha_error));
                }
            }
        }.exec();
    }

    /**
     * 校验账号和图片验证码, 通过后服务器给账号绑定的手机发短信验证码
     */
    private void getVerifyCode() {
        // Validates locally before any request. Account and captcha must be non-empty after
        // trimming, and they are checked in that order, so only the first missing field is
        // reported.
        final String account = mAccountEdit.getText().toString().trim();
        String captcha = mCaptchaEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showMiddleToast(this, null, getString(R.string.login_retrieve_password_account_hint));
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showMiddleToast(this, null, getString(R.string.login_retrieve_password_captcha_hint));
            return;
        }
        new CheckUserNameTask(this, true, account, captcha) {
            @Override
            public void onPost(boolean success, FindPassWordEntity.FindPasswordStep1 result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (success && result != null) {
                    // Stored only on success, so later edits to the account field do not change
                    // which account submit resets.
                    mAccount = account;
                    mMobile = result.mobile;
                    ToastUtils.showMiddleToast(RetrievePasswordStep2Activity.this, null, "短信验证码已发送至" + result.mobile);
                    // Starts the 60-second lock on the button to stop repeated sends.
                    mTimerUtil.startTimer();
                } else {
                    showFail(result, errorMessage);
                    // A failed check clears the typed captcha and fetches a new image, so the next
                    // attempt starts from a fresh one.
                    mCaptchaEdit.setText("");
                    obtainVerification();
                }
            }
        }.exec();
    }

    private void submit() {
        final String code = mCodeEdit.getText().toString().trim();
        final String password = mPasswordEdit.getText().toString().trim();
        String confirmPassword = mConfirmPasswordEdit.getText().toString().trim();
        // Checks run in order and only the first failure is shown: no code sent yet, empty code,
        // password length, then mismatch. Length is measured after trimming and must be 6 to 20,
        // so 5 or 21 characters are refused.
        if (TextUtils.isEmpty(mAccount)) {
            ToastUtils.showMiddleToast(this, null, getString(R.string.login_retrieve_password_get_code_first));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showMiddleToast(this, null, getString(R.string.login_retrieve_password_code_hint));
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtils.showMiddleToast(this, null, getString(R.string.login_retrieve_password_password_hint));
        } else if (!password.equals(confirmPassword)) {
            ToastUtils.showMiddleToast(this, null, getString(R.string.login_retrieve_password_not_same));
        } else {
            // Sends the phone and account stored by getVerifyCode with the typed code. On success
            // the returned selectId and token go to resetPassword along with the password captured
            // before the request.
            new ValidateVerifyCodeTask(this, true, mMobile, mAccount, code) {
                @Override
                public void onPost(boolean success, FindPassWordEntity.FindPasswordStep1 result, String errorMessage) {
                    super.onPost(success, result, errorMessage);
                    if (success && result != null) {
                        resetPassword(result.selectId, result.token, password);
                    } else {
                        showFail(result, errorMessage);
                    }
                }
            }.exec();
        }
    }

    /**
     * 设置新密码: 新密码用找回密码的密钥加密, 签名带明文
     */
    private void resetPassword(String selectId, String token, String password) {
        // The key comes from LoginConfig through LoginManager. The Base64 output of
        // AESUtils.encryptToBase64 is passed in two argument positions, while mAccount and the
        // plain password go as separate arguments.
        String key = LoginManager.getFindPasswordKey();
        String enPwd = AESUtils.encryptToBase64(password, key);
        new FindBackPasswordTask(this, true, mAccount, password, selectId, enPwd, enPwd, token) {
            @Override
            public void onPost(boolean success, GetActivateCode result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (success && result != null) {
                    ToastUtils.showMiddleToast(RetrievePasswordStep2Activity.this, null,
                            getString(R.string.login_retrieve_password_success));
                    // Sets the result before finish so it reaches the calling screen.
                    setResult(RESULT_PASSWORD_RESET);
                    finish();
                } else {
                    showFail(result, errorMessage);
                }
            }
        }.exec();
    }

    private void showFail(BaseResponse result, String errorMessage) {
        // Picks the message in priority order: the server's failReason when the result exists and
        // has one, then the task's errorMessage, then the generic fail string. For example, a null
        // result with errorMessage "timeout" shows "timeout".
        String reason = result != null && !TextUtils.isEmpty(result.failReason) ? result.failReason : errorMessage;
        if (TextUtils.isEmpty(reason)) {
            reason = getString(R.string.login_retrieve_password_fail);
        }
        ToastUtils.showMiddleToast(this, null, reason);
    }
}
