/*
 * Sends an authorization code to the login endpoint as a one-field JSON body. The base task maps
 * the reply onto AlipayLoginResponse through the class returned by getTClass.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.AlipayLoginResponse;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayLoginTask extends BaseTask<AlipayLoginResponse> {
	/**
	 * Defaults to an empty string, but the constructor always overwrites it with the passed value,
	 * even when that value is null.
	 */
	private String mAuthCode = "";
	public static String AUTH_CODE = "authCode";
	
	public AlipayLoginTask(Context context,String auth_code) {
		super(context);
		mAuthCode = auth_code;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_ALIPAYLOGIN;
	}

	@Override
	public Class<AlipayLoginResponse> getTClass() {
		return AlipayLoginResponse.class;
	}

	@Override
	public String builder() {
		JSONObject object = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so a null code produces the
			// body {}.
			object.put(AUTH_CODE, mAuthCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
