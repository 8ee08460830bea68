/*
 * Asks the server to send a bind-card SMS to one phone: builder makes the JSON body, getServerUrl
 * gives the endpoint, and getTClass names the MemberLoginSendMessage type the reply is parsed
 * into.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.constant.UrlConstants;
import com.cyroza.ecmall.core.task.BaseTask;

import org.json.JSONObject;

public class BindCardSendMsgTask extends BaseTask<MemberLoginSendMessage> {

    private String mPhone;

    public BindCardSendMsgTask(Context context, boolean showProgress, String phone) {
        super(context, showProgress);
        mPhone = phone;
    }

    @Override
    public String getServerUrl() {
        return UrlConstants.URL_BIND_CARD_SEND_MSG;
    }

    @Override
    public String builder() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null phone gives the body "{}". Any
            // exception is printed, and the body built so far is still returned.
            jsonObject.put("mobile", mPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public Class<MemberLoginSendMessage> getTClass() {
        return MemberLoginSendMessage.class;
    }

}
