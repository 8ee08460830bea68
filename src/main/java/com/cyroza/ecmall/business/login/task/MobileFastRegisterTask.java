/*
 * Quick-registers an account from a mobile number and enCode, also sending the mac and imei
 * strings. Register.createFasterRegister builds the body. The reply is parsed with
 * UserProfile.parseUserProfile, the same parser LoginTask uses, so a registration reply is read as
 * a user profile.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.Register;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;

public class MobileFastRegisterTask extends BaseHttpsTask<UserProfile> {

    private String mobileNum;
    private String enCode;
    private String mac;
    private String imei;
    
    public MobileFastRegisterTask(Context context,boolean flag,String mobileNum,String enCode,String mac,String imei){
        super(context,flag);
        this.mobileNum=mobileNum;
        this.enCode=enCode;
        this.mac=mac;
        this.imei=imei;
    }
    
    @Override
    public String getServerUrl() {
        return Constants.URL_VACCOUNT_FAST_REGISTER;
    }
    
    @Override
    public String builder() {
        String builder=Register.createFasterRegister(mobileNum, enCode,mac,imei);
        return builder;
        
    }
    
    @Override
    public UserProfile parser(String params) {
        return UserProfile.parseUserProfile(params);
    } 
}
