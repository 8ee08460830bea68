/*
 * Fetches the list of third-party login options and parses it with Login.parseJsonThirdLoginInfo
 * into a ThirdLoginResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.bean.ThirdLoginResponse;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

public class GetThirdLoginListTask extends BaseTask<ThirdLoginResponse>{

	public GetThirdLoginListTask(Context context, boolean flag) {
		super(context, flag);
	}
	
	@Override
	public String getServerUrl() {
		return Constants.URL_THIRD_LOGIN_LIST;
	}
	
	@Override
	public String builder() {
		// No request body: this task adds no parameters to the list request.
		return null;
	}
	
	@Override
	public ThirdLoginResponse parser(String params) {
		return Login.parseJsonThirdLoginInfo(params);
	}
}
