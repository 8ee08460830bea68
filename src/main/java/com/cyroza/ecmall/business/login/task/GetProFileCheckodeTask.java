/*
 * Requests a profile check code of a given type. builder wraps codeType in a one-field JSON
 * object, and the base task maps the reply onto ProFileCheckodeResponse through getTClass.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProFileCheckodeTask extends BaseTask<ProFileCheckodeResponse> {

	private String mCodeType;
	
	public GetProFileCheckodeTask(Context context,boolean flag,String codeType) {
		super(context,flag);
		this.mCodeType=codeType;
	}

	@Override
	public String builder() {
		JSONObject params=new JSONObject();
		try {
			// A null codeType leaves no key, so the body becomes {}.
			params.put("codeType", mCodeType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_CHECKCODE;
	}
	
	@Override
	public Class<ProFileCheckodeResponse> getTClass(){
		return ProFileCheckodeResponse.class;
	}
}
