/*
 * Requests an SMS code for binding a phone. builder sends the mobile number with operateType fixed
 * at 17, and the reply is mapped onto BindPhoneCode through getTClass.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.BindPhoneCode;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBindPhoneCodeTask extends BaseTask<BindPhoneCode> {

    private String phoneNum;

    public GetBindPhoneCodeTask(Context context, boolean showProgress, String phoneNum) {
        super(context, showProgress);
        this.phoneNum = phoneNum;
    }

    /**
     * Leaves phoneNum null, and org.json drops null values, so builder then sends only
     * operateType.
     */
    public GetBindPhoneCodeTask(Context context, boolean showProgress) {
        super(context, showProgress);
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_GETHPHONECODE;
    }

    @Override
    public String builder() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", phoneNum);
            // 17 is always sent, whichever constructor was used.
            obj.put("operateType", "17");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public Class<BindPhoneCode> getTClass() {
        return BindPhoneCode.class;
    }
}
