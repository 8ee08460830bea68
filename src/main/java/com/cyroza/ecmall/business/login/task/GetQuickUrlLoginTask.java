/*
 * Exchanges a quick-login code for a URL. The code is sent as quickLoginCode, and the reply is
 * reduced to a single string.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuickUrlLoginTask extends BaseTask<String>{
	
	private String thirdCode ;
	public GetQuickUrlLoginTask(Context context, boolean flag, String code) {
		super(context, flag);

		thirdCode = code;
	}

	
	@Override
	public String getServerUrl() {
		return Constants.URL_THIRD_LOGIN_URL;
	}
	
	@Override
	public String builder() {
		JSONObject json = new JSONObject();
		try {
			json.put("quickLoginCode", thirdCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String paramsString = json.toString();
		return paramsString;
	}
	
	@Override
	public String parser(String params) {
		// There are three outcomes. When isSuccess is "Y", the value of codeUrl is returned. Any
		// other isSuccess value returns "error". Unparsable JSON, or a missing isSuccess or
		// codeUrl key, throws inside the try and returns "exception". Callers must tell these two
		// marker strings apart from a real URL.
		String resultUrl=null;
		try {
			JSONObject object = new JSONObject(params);
			if(object.getString("isSuccess").equals("Y")){
				resultUrl =object.getString("codeUrl");
			}else{
				resultUrl ="error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			resultUrl ="exception";
			
		}
		return resultUrl ;
	}

}
