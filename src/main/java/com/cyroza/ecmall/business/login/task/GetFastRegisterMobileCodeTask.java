/*
 * Requests a mobile code over HTTPS. Login builds the body from the mobile number and operateType.
 * Login.parseJsonMobile turns the reply into GetActivateCode, the same parser FindBackPasswordTask
 * uses.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.GetActivateCode;
import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;

public class GetFastRegisterMobileCodeTask extends BaseHttpsTask<GetActivateCode> {

	private String mobile;
	/**
	 * Passed through unchanged to Login.createJsonMobile, which builds the body from it.
	 */
	private String operateType;

	public GetFastRegisterMobileCodeTask(Context context, boolean showProgress, String mobile,
			String operateType) {
		super(context, showProgress);
		this.mobile = mobile;
		this.operateType = operateType;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_VACCOUNT_GET_LOGIN_PASSWORD;
	}

	@Override
	public String builder() {
		return Login.createJsonMobile(mobile,operateType);
	}

	@Override
    public GetActivateCode parser(String string) {
    	return Login.parseJsonMobile(string);
    }
}
