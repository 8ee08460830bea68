/*
 * Requests a verification code for a mobile number and operation type, with an optional captcha
 * answer. It also attaches an encrypted identifier that is kept in shared preferences across
 * requests. The reply is read as a plain BaseResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.util.crypto.DESUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMobileVerifyCodeTask extends BaseTask<BaseResponse> {
	private String mMobileNumber;
	private String mType;
	private String capthaCode;
	private Context context;

	public GetMobileVerifyCodeTask(Context context, String mobileNumber, String capthaCode, String type) {
		super(context,true,true);
		this.context=context;
		this.mMobileNumber = mobileNumber;
		this.capthaCode = capthaCode;
		this.mType = type;
	}

	/**
	 * Leaves capthaCode null, so builder omits the captcha field.
	 */
	public GetMobileVerifyCodeTask(Context context, String mobileNumber, String type) {
		super(context,true,true);
		this.context=context;
		this.mMobileNumber = mobileNumber;
		this.mType = type;
	}

	@Override
	public String builder() {
		String buryingpoint = "";
		JSONObject object = new JSONObject();
		try {

			object.put("mobile", mMobileNumber);
			object.put("operateType", mType);
			if ("11".equalsIgnoreCase("11")) {
				// A null or empty captcha is left out rather than sent as an empty string.
				if (!TextUtils.isEmpty(capthaCode))
					object.put("captcha", capthaCode);
				// Any failure in this block is swallowed. The body still carries mobile,
				// operateType and any captcha, and only field c is missing.
				try {
					PreferenceUtils.getSharePreferfence(context);
					buryingpoint = PreferenceUtils.getStringValue("buryingpoint", "");
					// The identifier is a random UUID created on the first request and stored
					// under buryingpoint, so later requests reuse the same value.
					if (TextUtils.isEmpty(buryingpoint)) {

						buryingpoint = UUID.randomUUID().toString();
						PreferenceUtils.setStringValue("buryingpoint", buryingpoint);
					}
					// Only the DES-encrypted form is sent, as field c, while the stored preference
					// keeps the unencrypted UUID.
					buryingpoint = DESUtils.encryptDES(buryingpoint, "DES_KEY_PLACEHOLDER");
					object.put("c", buryingpoint);
				} catch (Exception e) {
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_GENERATE_MOBILE_VERIFICATIONCODE;
	}

	@Override
	public Class<BaseResponse> getTClass() {
		return BaseResponse.class;
	}
}
