/*
 * Submits user info changes to the modify endpoint, with or without a byte payload. When data is
 * present, the file-capable base class produces the response. When data is null, the task builds a
 * form request itself. A toast announces the upload in onPre.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.http.core.GHttp;
import com.cyroza.ecmall.frame.http.core.GRequest;
import com.cyroza.ecmall.frame.http.core.GResponse;

import java.io.IOException;
import java.util.Map;

public class ModifyUserInfoTask extends BaseTaskForFile {

	public ModifyUserInfoTask(Context context, boolean flag, byte[] data) {
		super(context, flag, data);
	}
	
	@Override
	public void onPre() {
		super.onPre();
		ToastUtils.showToast(mContext, "上传中....");
	}
	
	@Override
	protected String getResponse(Map<String, String> map){
		// With data, the result comes from the base class, and the block below runs only when
		// there is no data.
		String result = mData != null ? super.getResponse(map) : null;
		// 无文件数据时走普通表单请求
		if (mData == null) {
			GRequest gRequest = new GRequest();
			gRequest.mUrl = getUrl(getServerUrl());
			gRequest.mForm = getParams();
			gRequest.forceSignUseGet = forceSignUseGet();
			try {
				// The form request reuses the base URL builder, the parameters and the
				// forceSignUseGet setting. On IOException the stack trace is printed and null is
				// returned.
				GResponse response = GHttp.getInstance().execHttp(gRequest, true);
				result = response.getBodyString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_MODIFY_USERINFO;
	}
}
