/*
 * Calls the cancel-verification-code endpoint using the one-argument base constructor and the base
 * task's default body, and reads the reply as BaseResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;

public class MemberLoginCancelVerCode extends BaseTask<BaseResponse>{
	
	public MemberLoginCancelVerCode(Context context) {
		super(context);
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_CANCEL_VER_CODE;
	}
	
	@Override
	public Class<BaseResponse> getTClass(){
		return BaseResponse.class;
	}
}
