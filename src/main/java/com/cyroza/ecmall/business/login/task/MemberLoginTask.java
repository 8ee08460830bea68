/*
 * Performs store-member login. Credentials, captcha code and the caller's auto-login mode go
 * through the five-argument LoginManager.creatLoginJson, whereas LoginTask also sends isAuthorized
 * and fixes the mode. The reply is mapped onto MemberLogin by class. onPost only delegates to the
 * base, so any handling of the result is left to the base task or a subclass.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.business.login.ui.activity.LoginManager;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;

public class MemberLoginTask extends BaseHttpsTask<MemberLogin>{

	private String mUsername;
	private Context mContext;
	private String mPassword;
	private String autoLoginMode;
	private String mCode;
	
	public MemberLoginTask(Context context, boolean flag, String userName, String password, String code, String autoLoginMode) {
		super(context, flag);
		this.mContext = context;
		this.mUsername = userName;
		this.mPassword = password;
		this.mCode = code;
        this.autoLoginMode = autoLoginMode;
	}
	
	@Override
	public String builder() {
		String builder = LoginManager.creatLoginJson(mContext, mUsername, mPassword,mCode, autoLoginMode);
		return builder;
	}
	
	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_STORE_MEMBER_LOGIN;
	}
	
	@Override
	public Class<MemberLogin> getTClass() {
		return MemberLogin.class;
	}
	
	@Override
	public void onPost(boolean isSuccess, MemberLogin result, String code) {
		super.onPost(isSuccess, result, code);
	}
}
