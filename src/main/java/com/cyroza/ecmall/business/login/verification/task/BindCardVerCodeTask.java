/*
 * Submits a phone number and the code typed for it to the bind-card verify endpoint as a fastjson
 * body. The reply is parsed into MemberLoginSendMessage.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.constant.UrlConstants;
import com.cyroza.ecmall.core.task.BaseTask;

public class BindCardVerCodeTask extends BaseTask<MemberLoginSendMessage> {
    /**
     * Public and not final; builder reads it when the body is built rather than when the task is
     * constructed.
     */
    public String mobile;
    private String mCode;

    public BindCardVerCodeTask(Context context, boolean showProgress, String mobile, String code) {
        super(context, showProgress);
        this.mobile = mobile;
        this.mCode = code;
    }

    @Override
    public String builder() {
        JSONObject object = new JSONObject();
        // The empty catch discards any exception, so the body is returned with whatever keys were
        // put before it.
        try {
            object.put("mobile", mobile);
            object.put("verifyCode", mCode);
        } catch (Exception e) {
        }

        return object.toString();
    }

    @Override
    public String getServerUrl() {
        return UrlConstants.URL_BIND_CARD_VER_CODE;
    }

    @Override
    public Class<MemberLoginSendMessage> getTClass() {
        return MemberLoginSendMessage.class;
    }

}
