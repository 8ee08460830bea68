/*
 * Registers an account over the HTTPS base: builder hands the user name, password, confirmed
 * password, MAC and IMEI to Register.createRequestRegister, and the reply is parsed into a
 * UserProfile.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.Register;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;

public class UserRegisterTask extends BaseHttpsTask<UserProfile> {

	/**
	 * The values are stored exactly as passed in; this class does no encoding of its own.
	 */
	private String enUserName;
	private String enPwd;
	private String enCfPwd;
	private String mac;
	private String imei;

	public UserRegisterTask(Context mContext, boolean isProgressBar,  String userName,
							String pwd, String cfPwd, String mac, String imei) {
		super(mContext, isProgressBar);
		this.enUserName = userName;
		this.enPwd = pwd;
		this.enCfPwd = cfPwd;
		this.mac = mac;
		this.imei = imei;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_USER_REGESTER;
	}

	@Override
	public String builder() {
		// Empty strings fill the second, fifth and sixth parameters of createRequestRegister,
		// which this task never supplies.
		String json = Register.createRequestRegister(enUserName, "", enPwd,
				enCfPwd, "", "", mac, imei);
		return json;
	}

	@Override
	public UserProfile parser(String response) {
		return UserProfile.parseUserProfile(response);
	}

}
