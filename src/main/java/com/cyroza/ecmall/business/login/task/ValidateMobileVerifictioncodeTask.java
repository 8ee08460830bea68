/*
 * Checks a mobile number and its verification code at URL_PROFILE_VALIDATE_MOBILE_VERIFICTIONCODE.
 * Register builds the request from the two values and also parses the reply into PhoneActivation,
 * so both directions follow the format kept in Register.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.PhoneActivation;
import com.cyroza.ecmall.business.login.bean.Register;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

public class ValidateMobileVerifictioncodeTask extends BaseTask<PhoneActivation> {
	private String mobile;
	private String mobileCheck;

	public ValidateMobileVerifictioncodeTask(Context mContext, boolean isProBar, String mobile, String mobileCheck) {
		super(mContext, isProBar);
		this.mobile = mobile;
		this.mobileCheck = mobileCheck;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_VALIDATE_MOBILE_VERIFICTIONCODE;
	}

	@Override
	public String builder() {
		return Register.createActivateMobile(mobile, mobileCheck);
	}
	
	@Override
	public PhoneActivation parser(String response) {
		return Register.parseActivateMobile(response);
	}
}
