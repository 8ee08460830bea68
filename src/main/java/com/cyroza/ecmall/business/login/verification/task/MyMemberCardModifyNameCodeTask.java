/*
 * Asks for a verification code before a member card's name is changed, sending an empty JSON body.
 * onPost forwards every result, success or failure, to updateUI, which does nothing here, so a
 * caller must override updateUI to see the outcome.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberCardSendCodeBean;
import com.cyroza.ecmall.business.login.verification.constant.UrlConstants;
import com.cyroza.ecmall.core.task.BaseTask;

public class MyMemberCardModifyNameCodeTask extends BaseTask<MyMemberCardSendCodeBean> {

	public MyMemberCardModifyNameCodeTask(Context mContext, boolean isShowProgress) {
		super(mContext, isShowProgress, false);
	}
	@Override
	public String getServerUrl() {
		return UrlConstants.URL_MEMBER_MODIFY_NAME_SEND_CODE;
	}

	@Override
	public String builder() {
		// The body is always "{}"; the request carries no parameters.
		JSONObject object = new JSONObject();
		return object.toString();
	}

	@Override
	public void onPost(boolean success, MyMemberCardSendCodeBean t, String errorMsg) {
		updateUI(success, t, errorMsg);
	}

	@Override
	public Class<MyMemberCardSendCodeBean> getTClass() {
		return MyMemberCardSendCodeBean.class;
	}
	
	/**
	 * Hook for subclasses; it receives the success flag, the parsed bean (possibly null) and the
	 * error message unchanged.
	 */
	public void updateUI(boolean success, MyMemberCardSendCodeBean t, String errorMsg){
		
	}

}
