/*
 * Sends a mobile number, a verification code, the password and a referral code to
 * URL_BINDPHONECODE, together with a fixed operateType, and reads the reply as a BaseResponse. The
 * full constructor sets all four fields. The short one leaves them null.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.mobile.frame.util.crypto.AESUtils;

import org.json.JSONObject;

public class SubmitBindPhoneCodeTask extends BaseTask<BaseResponse> {

    private String phone;
    private String phoneCode;
    private String password;
    private String recommendCode;

    public SubmitBindPhoneCodeTask(Context mContext, boolean isProgressBar, String phone, String phoneCode, String password, String recommendCode) {
        super(mContext, isProgressBar);
        this.phone = phone;
        this.phoneCode = phoneCode;
        this.password = password;
        this.recommendCode = recommendCode;
    }

    /**
     * With this constructor all four fields stay null, so org.json drops mobile, code and
     * referralCode from the body when builder runs.
     */
    public SubmitBindPhoneCodeTask(Context mContext, boolean isProgressBar) {
        super(mContext, isProgressBar);
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_BINDPHONECODE;
    }

    @Override
    public String builder() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", phone);
            obj.put("code", phoneCode);
            // Sent as the string "17", not as a number.
            obj.put("operateType","17");
            // The password is only put into the body after passing through
            // AESUtils.encryptToBase64.
            obj.put("pwd", AESUtils.encryptToBase64(password, "REPLACE_WITH_KEY"));
            obj.put("referralCode", recommendCode);
        } catch (Exception e) {
            // Any exception, including one thrown by the encryption call, is only printed, and the
            // keys put before it are still returned.
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public Class<BaseResponse> getTClass() {
        return BaseResponse.class;
    }

}
