/*
 * Posts just the verification code, under the key "code", to URL_FORCE_BIND_PHONE and reads the
 * reply as a BaseResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;

import org.json.JSONObject;

public class SubmitForceBindPhoneCodeTask extends BaseTask<BaseResponse> {

    private String phoneCode;

    public SubmitForceBindPhoneCodeTask(Context mContext, boolean isProgressBar, String phoneCode) {
        super(mContext, isProgressBar);
        this.phoneCode = phoneCode;

    }

    /**
     * phoneCode stays null with this constructor; org.json then omits "code" and builder returns
     * "{}".
     */
    public SubmitForceBindPhoneCodeTask(Context mContext, boolean isProgressBar) {
        super(mContext, isProgressBar);
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_FORCE_BIND_PHONE;
    }

    @Override
    public String builder() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", phoneCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public Class<BaseResponse> getTClass() {
        return BaseResponse.class;
    }

}
