/*
 * Asks the server for a mobile verification code and hands both sides of the JSON to Login.
 * createJsonMobile builds the body from the mobile number and operation type, and parseJsonMobile
 * turns the reply into a GetActivateCode.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.GetActivateCode;
import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

public class GetMobileCodeTask extends BaseTask<GetActivateCode> {

    private String mobile;
    private String operateType;

    public GetMobileCodeTask(Context context, boolean progress,String mobile,String operateType) {
        super(context, progress);
        this.mobile = mobile;
        this.operateType=operateType;
    }

    @Override
    public String getServerUrl() {
        // GetMobileVerifyCodeTask uses this same endpoint, but it builds its own body and reads a
        // plain BaseResponse.
        return Constants.URL_PROFILE_GENERATE_MOBILE_VERIFICATIONCODE;
    }

    @Override
    public String builder() {
        return Login.createJsonMobile(mobile,operateType);
    }

    @Override
    public GetActivateCode parser(String params) {
        return Login.parseJsonMobile(params);
    }
}
