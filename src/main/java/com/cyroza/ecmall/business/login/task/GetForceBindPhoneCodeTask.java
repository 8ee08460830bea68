/*
 * Requests the phone code for the forced phone-binding flow. The base task is given the URL from
 * getServerUrl, the request JSON from builder and the response class from getTClass, which is
 * BaseResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetForceBindPhoneCodeTask extends BaseTask<BaseResponse>{
    
    private String phoneNum;
    
    public GetForceBindPhoneCodeTask(Context context, boolean flag,String phoneNum){
        super(context,flag);
        this.phoneNum=phoneNum;
    }
    
    /**
     * Leaves phoneNum null. org.json drops a key whose value is put as null, so builder then sends
     * {}.
     */
    public GetForceBindPhoneCodeTask(Context context,boolean flag){
        super(context,flag);
       
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_GET_FORCE_BIND_PHONECODE;
    }

    @Override
    public String builder() {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    @Override
    public Class<BaseResponse> getTClass() {
        return BaseResponse.class;
    }

}
