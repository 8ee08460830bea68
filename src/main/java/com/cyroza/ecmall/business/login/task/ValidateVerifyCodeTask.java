/*
 * Sends a mobile number, a login name and a verification code to URL_PWDRESET_VALIDATEVERIFYCODE
 * and parses the reply with FindPassWordEntity.parseStep1Json. The request string comes from
 * FindPassWordEntity.createRequestJson built on a map of the three values.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.FindPassWordEntity;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;

import java.util.HashMap;
import java.util.Map;

public class ValidateVerifyCodeTask extends BaseHttpsTask<FindPassWordEntity.FindPasswordStep1> {

	public ValidateVerifyCodeTask(Context mContext, boolean isProBar,
			String phoneNum, String userName, String verifyCode) {
		super(mContext, isProBar);
		this.phoneNum = phoneNum;
		this.userName = userName;
		this.verifyCode = verifyCode;
	}

	/**
	 * These fields are declared below the constructor, but they have no initializers, so they keep
	 * the values the constructor assigns.
	 */
	private String phoneNum;

	private String userName;
	
	private String verifyCode;

	@Override
	public String getServerUrl() {
		return Constants.URL_PWDRESET_VALIDATEVERIFYCODE;
	}

	@Override
	public String builder() {
		// The parameter names differ from the keys sent: phoneNum goes out as "mobile" and
		// userName as "loginName".
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phoneNum);
		map.put("loginName", userName);
		map.put("verifyCode", verifyCode);
		String requestJson = FindPassWordEntity.createRequestJson(map);
		return requestJson;
	}

	@Override
	public FindPassWordEntity.FindPasswordStep1 parser(String response) {
		return FindPassWordEntity.parseStep1Json(response);
	}

}
