/*
 * Sends a card ID and a phone number to URL_PASSWORD_RESET and reads the reply as a
 * VerificationCodeBean, the type given by getTClass. builder() puts the two values into a map
 * under "cardId" and "phone" and lets JsonUtils.createRequestJson turn the map into the request
 * string.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.VerificationCodeBean;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;
import com.cyroza.mobile.frame.util.JsonUtils;

import java.util.HashMap;

public class PasswordResetTask extends BaseHttpsTask<VerificationCodeBean> {
    /**
     * These are the map keys for the request; they are instance fields with fixed text, not
     * constants.
     */
    private String CARD_ID = "cardId";
    private String PHONE = "phone";
    private String cardId;
    private String phone;


    public PasswordResetTask(Context mContext, boolean isProgressBar, String cardId, String phone) {
        super(mContext, isProgressBar);
        this.cardId=cardId;
        this.phone=phone;
    }

    @Override
    public String builder() {
        HashMap<String, String> map = new HashMap<>();
        map.put(CARD_ID, cardId);
        map.put(PHONE, phone);
        String requestJson = JsonUtils.createRequestJson(map);
        return requestJson;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PASSWORD_RESET;
    }

    @Override
    public Class<VerificationCodeBean> getTClass() {
        return VerificationCodeBean.class;
    }

    @Override
    public void onPost(boolean result, VerificationCodeBean job, String errorCode) {
        super.onPost(result, job, errorCode);
    }
}
