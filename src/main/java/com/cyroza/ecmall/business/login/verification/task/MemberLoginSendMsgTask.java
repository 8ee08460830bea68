/*
 * Requests a login SMS over BaseHttpsTask with mobile, type and repeaterModel. Callers override
 * onPost to read the MemberLoginSendMessage reply; the presenter uses its ttl for the countdown.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.constant.UrlConstants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;

public class MemberLoginSendMsgTask extends BaseHttpsTask<MemberLoginSendMessage> {
    /**
     * The presenter picks "2" when fromId is 100 and "1" otherwise, and passes the same pair to
     * MemberLoginVerCodeTask.
     */
    public static final String REPEATER_MODEL_FORM_VERIFY_NEW_MOBILE = "2";
    public static final String REPEATER_MODEL_FORM_OTHERS = "1";
    private String mPhone;
    private String repeaterModel;

    public MemberLoginSendMsgTask(Context context, boolean showProgress, String phone, String repeaterModel) {
        super(context, showProgress);
        mPhone = phone;
        this.repeaterModel= repeaterModel;
    }

    @Override
    public String builder() {
        JSONObject object = new JSONObject();
        try {
            // type follows mobile: null or empty gives mobile "" and type "2", e.g.
            // {"mobile":"","type":"2","repeaterModel":"1"}, while a non-empty phone is sent as is
            // with type "1".
            object.put("mobile", TextUtils.isEmpty(mPhone) == true ? "" : mPhone);
            object.put("type", TextUtils.isEmpty(mPhone) == true ? "2" : "1");
            object.put("repeaterModel", repeaterModel);
        } catch (Exception e) {
        }

        return object.toString();
    }

    @Override
    public String getServerUrl() {
        return UrlConstants.URL_MEMBER_LOGIN_SEND_MESSAGE;
    }

    @Override
    public Class<MemberLoginSendMessage> getTClass() {
        return MemberLoginSendMessage.class;
    }

}
