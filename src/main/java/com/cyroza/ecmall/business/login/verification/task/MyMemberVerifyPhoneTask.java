/*
 * Asks the server to send a phone verification SMS for the member card, with an empty JSON body.
 * Results go to the updateUI hook, which callers override to get the MyMemberCardVerifyBean.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberCardVerifyBean;
import com.cyroza.ecmall.business.login.verification.constant.UrlConstants;
import com.cyroza.ecmall.core.task.BaseTask;

public class MyMemberVerifyPhoneTask extends BaseTask<MyMemberCardVerifyBean> {

	public MyMemberVerifyPhoneTask(Context mContext, boolean isShowProgress) {
		super(mContext, isShowProgress, false);
	}
   
	@Override
	public String getServerUrl() {
		return UrlConstants.URL_MEMBER_VERIFY_PHONE_SEND_MESSAGE;
	}

	@Override
	public String builder() {
		JSONObject object = new JSONObject();
		return object.toString();
	}

	@Override
	public void onPost(boolean success, MyMemberCardVerifyBean t, String errorMsg) {
		updateUI(success, t, errorMsg);
	}
	
	/**
	 * Empty unless overridden; without an override the response is parsed and then dropped.
	 */
	public void updateUI(boolean success, MyMemberCardVerifyBean t, String errorMsg){
		
	}

	@Override
	public Class<MyMemberCardVerifyBean> getTClass() {
		return MyMemberCardVerifyBean.class;
	}

}
