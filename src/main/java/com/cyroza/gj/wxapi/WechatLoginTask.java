/*
 * Sends the WeChat authorization code to the quick-login endpoint and parses the reply as a
 * WechatResult. The constructor stores the code, and builder wraps it in a JSON object together
 * with an isOutputResponseJson flag. getTClass names the type the reply is read into.
 */
package com.cyroza.gj.wxapi;

import android.content.Context;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatLoginTask extends BaseTask<WechatResult> {
    private String mCode;

    public WechatLoginTask(Context context, String code) {
        super(context, true, false);
        this.mCode = code;
    }

    @Override
    public String builder() {
        JSONObject json = new JSONObject();
        try {
            json.put("isOutputResponseJson", "true");
            json.put("code", mCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String getServerUrl() {
        return AppConstants.SERVER_URL + "/profile/quicklogin/wechatQuickLoginRedirect.jsp";
    }

    @Override
    public Class<WechatResult> getTClass() {
        return WechatResult.class;
    }
}
