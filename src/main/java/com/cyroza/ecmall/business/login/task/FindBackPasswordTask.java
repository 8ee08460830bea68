/*
 * Final password-reset request, sent over BaseHttpsTask. builder signs the login name and plain
 * password with a key from LoginManager. Register then builds the body from the selected id, the
 * login name, both encrypted password fields, the sign and a token. parser reuses
 * Login.parseJsonMobile to read the reply.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.GetActivateCode;
import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.bean.Register;
import com.cyroza.ecmall.business.login.ui.activity.LoginManager;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;

public class FindBackPasswordTask extends BaseHttpsTask<GetActivateCode> {
	private String loginName;
	private String pwd;
	private String selectId;
	/**
	 * Encrypted new password and confirmation, sent in the body; the plain pwd is used only to
	 * compute the sign.
	 */
	private String enPwd,enCfPwd,token;

	public FindBackPasswordTask(Context context, boolean isShow,
			String loginName, String pwd, String selectId,String enPwd,String enCfPwd,String token) {
		super(context, isShow);
		this.loginName = loginName;
		this.pwd = pwd;
		this.selectId = selectId;
		this.enPwd = enPwd;
		this.enCfPwd = enCfPwd;
		this.token = token;
		
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_FINDBACK_PASSWORD;
	}

	@Override
	public String builder() {
		// The key is fetched again on every build rather than held by the task.
		String key = LoginManager.getFindPasswordKey();
		String sign = LoginManager.getSign(loginName, pwd, key);
		String createRequestNewPassword = Register.createRequestNewPassword(
				selectId, loginName, enPwd,enCfPwd,sign,token);
		return createRequestNewPassword;
	}

	@Override
	public GetActivateCode parser(String string) {
		return Login.parseJsonMobile(string);
	}

}
