/*
 * Submits a mobile number and the verification code it received for checking. mType selects both
 * the endpoint and whether operateType is sent.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmMobileVerifyCodeTask extends BaseTask<BaseResponse> {
	private String mMobileNumber;
	/**
	 * type must be non-null, because getServerUrl calls mType.equals directly.
	 */
	private String mType = "";
	private String mVerifyCode;

	public ConfirmMobileVerifyCodeTask(Context context, String mobileNumber,
			String type, String verifyCode) {
		super(context, true, true);
		mMobileNumber = mobileNumber;
		mType = type;
		mVerifyCode = verifyCode;
	}

	@Override
	public String builder() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", mMobileNumber);
			obj.put("verifyCode", mVerifyCode);
			// Type 1 sends only mobile and verifyCode; every other type also sends operateType.
			if(!"1".equals(mType)){
				obj.put("operateType", mType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public String getServerUrl() {
		// For example, type 2 goes to the password-reset validation URL, while any value outside 0
		// to 3 falls through to the last branch.
		if (mType.equals("0")) {
			return Constants.URL_PROFILE_VALIDATE_MOBILE_VERIFICTIONCODE;
		} else if (mType.equals("1")) {
			return Constants.URL_VACCOUNT_VALIDATEVERIFYCODE;
		} else if (mType.equals("2")) {
			return Constants.URL_PWDRESET_VALIDATEVERIFYCODE;
		} else if(mType.equals("3")){
			return Constants.URL_GROUPON_VIRTUAL_SET_MOD_MOBILE;
		}else{
			return Constants.URL_PROFILE_VALIDATE_MOBILE_VERIFYCODE;
		}
	}

	@Override
	public Class<BaseResponse> getTClass() {
		return BaseResponse.class;
	}
}
