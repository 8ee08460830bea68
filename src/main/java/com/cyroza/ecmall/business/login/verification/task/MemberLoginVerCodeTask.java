/*
 * Submits the typed login SMS code with type and repeaterModel over BaseHttpsTask. The reply is
 * parsed into MemberLoginSendMessage, whose hqmNewPhoneTips the presenter passes on for "5440".
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.constant.UrlConstants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;

public class MemberLoginVerCodeTask extends BaseHttpsTask<MemberLoginSendMessage> {
    private String mCode;
    /**
     * The presenter passes the same constant here as for repeaterModel, either "1" or "2".
     */
    private String mType;
    private String repeaterModel;

    public MemberLoginVerCodeTask(Context context, boolean showProgress, String code, String type, String repeaterModel) {
        super(context, showProgress);
        mCode = code;
        mType = type;
        this.repeaterModel = repeaterModel;
    }

    @Override
    public String builder() {
        JSONObject object = new JSONObject();
        // fastjson's put declares no checked exception, so no try block is needed, unlike the
        // org.json tasks.
        object.put("code", mCode);
        object.put("type", mType);
        object.put("repeaterModel", repeaterModel);
        return object.toString();
    }

    @Override
    public String getServerUrl() {
        return UrlConstants.URL_MEMBER_VERIFICATION_CODE;
    }

    @Override
    public Class<MemberLoginSendMessage> getTClass() {
        return MemberLoginSendMessage.class;
    }

}
