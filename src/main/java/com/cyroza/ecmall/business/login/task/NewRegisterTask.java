/*
 * Builds a new-account registration request over the HTTPS task base and parses the reply into a
 * UserProfile. builder() turns the NewRegisterBean into one JSON body. Mobile and password become
 * a JSON string passed through AESUtils.encryptToBase64 with a configured key, and that result is
 * sent as reqInfo. Device MAC and IMEI go as plain values in extendParams. sign joins the request
 * time, that reqInfo and an MD5 digest of a second configured key, and the verification code and
 * the optional referral code sit at top level.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.NewRegisterBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.LoginConfig;
import com.cyroza.ecmall.core.task.BaseHttpsTask;
import com.cyroza.mobile.frame.util.crypto.AESUtils;
import com.cyroza.mobile.frame.util.crypto.MobileMD5;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRegisterTask extends BaseHttpsTask<UserProfile> {

    private NewRegisterBean newRegisterBean;
    /**
     * Both keys are read from the LoginConfig singleton once, when the class loads, so later
     * changes to LoginConfig do not reach these constants.
     */
    private static final String MD5_KEY = LoginConfig.getInstance().newRegisterMd5Key;
    private static final String AES_KEY = LoginConfig.getInstance().newRegisterAesKey;

    public NewRegisterTask(Context mContext, NewRegisterBean newRegisterBean) {
        super(mContext, true, true);
        this.newRegisterBean = newRegisterBean;
    }

    @Override
    public String builder() {
        JSONObject obj = new JSONObject();
        try {
            // Milliseconds since the epoch as decimal text; the same string is used for sign and
            // reqTime, so the two always agree.
            String reqTime = String.valueOf(new Date().getTime());
            String reqInfo = getReqInfoString();
            String md5Info = MobileMD5.encrypt(MD5_KEY, "utf-8");
            // The three strings are joined in the order reqTime, reqInfo, md5Info with no
            // separator.
            String sign = (reqTime+reqInfo+md5Info);
            JSONObject extendParams = getExtendParams();
            obj.put("sign", sign);
            obj.put("reqTime", reqTime);
            obj.put("reqInfo", reqInfo);
            obj.put("extendParams", extendParams);
            // newRegisterBean is read directly here, outside the helpers' own catch blocks, so it
            // must be non-null; a NullPointerException is not caught by the JSONException handler.
            obj.put("verifyCode",newRegisterBean.verifyCodeCode);
            // The referral code is optional: a null or empty value leaves the key out of the body.
            if(!TextUtils.isEmpty(getReferralCode())){
                obj.put("referralCode", getReferralCode());
            }
        } catch (JSONException  e) {
            // The keys put before the failure stay in obj, and that partial object is still
            // returned.
            e.printStackTrace();
        }

        return obj.toString();
    }

    private String getReferralCode() {
        return newRegisterBean != null ?newRegisterBean.recommendCode:null;
    }

    /**
     * 获取请求参数 reqInfo
     */
    private String getReqInfoString(){

        // If building the JSON below fails, this initial value is what gets passed to the
        // encryption call.
        String reqInfoString = "";

        try {
            JSONObject reqInfoObject = new JSONObject();

            reqInfoObject.put("mobile",newRegisterBean.mobile);
            reqInfoObject.put("passWord",newRegisterBean.passWord);

            reqInfoString = reqInfoObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return AESUtils.encryptToBase64(reqInfoString, AES_KEY);

    }

    private JSONObject getExtendParams(){

        JSONObject extendParamsObject = new JSONObject();

        try {
            extendParamsObject.put("phoneMac",newRegisterBean.phoneMac);
            // A null MAC or IMEI makes org.json's put remove that key, so extendParams may be sent
            // as {}.
            extendParamsObject.put("phoneImei",newRegisterBean.phoneImei);
        }catch (Exception e){
            e.printStackTrace();
        }

        return extendParamsObject;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_NEW_REGISTER;
    }

    @Override
    public UserProfile parser(String response) {
        return UserProfile.parseUserProfile(response);
    }

}
