/*
 * Fetches the plus IM token. No builder is overridden, so the body is whatever the base task
 * supplies by default, and the reply is mapped onto BaseResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;

public class GetPlusImTokenTask extends BaseTask<BaseResponse>{
	
	public GetPlusImTokenTask(Context context) {
		super(context,false);
	}
	
	@Override
	public String getServerUrl() {
		return Constants.URL_PLUS_IMTOKEN;
	}
	
	@Override
	public Class<BaseResponse> getTClass(){
		return BaseResponse.class;
	}

}
