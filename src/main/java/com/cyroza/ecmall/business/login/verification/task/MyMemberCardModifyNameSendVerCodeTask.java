/*
 * Posts the typed code as {"verifyCode": code} to the name-change verify endpoint, using org.json.
 * The reply is parsed into MemberModifyNameBean.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.verification.bean.MemberModifyNameBean;
import com.cyroza.ecmall.business.login.verification.constant.UrlConstants;
import com.cyroza.ecmall.core.task.BaseTask;

import org.json.JSONObject;

public class MyMemberCardModifyNameSendVerCodeTask extends BaseTask<MemberModifyNameBean> {

	private String verifyCode;
	
	public MyMemberCardModifyNameSendVerCodeTask(Context context, boolean showProgress, String code) {
		super(context, showProgress);
		verifyCode = code;
	}

	@Override
	public String getServerUrl() {
		return UrlConstants.URL_MEMBER_MODIFY_NAME_VERIFICATION_CODE;
	}

	@Override
	public String builder() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null code removes the key, so the body becomes "{}". An exception is printed, and
			// the body built so far is still returned.
			jsonObject.put("verifyCode", verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public Class<MemberModifyNameBean> getTClass() {
		return MemberModifyNameBean.class;
	}

}
