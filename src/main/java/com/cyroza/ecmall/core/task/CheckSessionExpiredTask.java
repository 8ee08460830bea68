/*
 * Calls the lottery user-validation URL and returns the response's isSessionExpired value as a
 * string, or null when nothing can be parsed.
 */
package com.cyroza.ecmall.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.task.response.JsonResult;

public class CheckSessionExpiredTask extends BaseTask<String>{

	public CheckSessionExpiredTask(Context context, boolean isShowProgress) {
		super(context, isShowProgress);
	}
	
	@Override
	public String parser(String result) {
		String isExpired= null;
		// A literal "FAIL" response, an empty response, or an unsuccessful JsonResult leaves the
		// result null.
		if(!"FAIL".equals(result) && !TextUtils.isEmpty(result)){
			JsonResult jsonResult = new JsonResult(result);	
			if(jsonResult.isSuccess){
				isExpired = jsonResult.jsContent.optString("isSessionExpired");
			}
		}
		
		return isExpired;
	}

    @Override
	public String getServerUrl() {
        return AppConstants.URL_WAP_LOTTERY_USER_VALIDATION;
    }

}
