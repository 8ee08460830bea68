/*
 * First step of password reset, sent over BaseHttpsTask. builder sends userType 2, the login name,
 * the captcha and the install UUID encrypted the way CheckIsNeedCaptchaTask does it. parser turns
 * the reply into FindPasswordStep1.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.FindPassWordEntity;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseHttpsTask;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.util.crypto.DESUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CheckUserNameTask extends BaseHttpsTask<FindPassWordEntity.FindPasswordStep1> {
	private String phoneNum;
	private String captchaCode;
	private Context context;

	public CheckUserNameTask(Context context, boolean isShow, String phoneNum,
			String captchaCode) {
		super(context, isShow);
		this.context = context;
		this.phoneNum = phoneNum;
		this.captchaCode = captchaCode;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PWDRESET_CHECKUSERNAME;
	}

	@Override
	public String builder() {
		Map<String, String> map = new HashMap<>();
		// userType is fixed at 2 for every request.
		map.put("userType", "2");
		map.put("loginName", phoneNum);
		map.put("captcha", captchaCode);
		// The UUID step is wrapped on its own, so a failure here still sends the three fields
		// above, only without c.
		try {
			PreferenceUtils.getSharePreferfence(context);
			String uuid = PreferenceUtils.getStringValue("buryingpoint", "");
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				PreferenceUtils.setStringValue("buryingpoint", uuid);
			}
			// Same key literal as CheckIsNeedCaptchaTask.CHECKISNEEDCAPTCHA_KEY, so c carries the
			// same ciphertext that task sends under tag c.
			uuid = DESUtils.encryptDES(uuid, "<CAPTCHA_DES_KEY>");
			map.put("c", uuid);
		} catch (Exception e) {
		}
		String createRequestJson = FindPassWordEntity.createRequestJson(map);
		return createRequestJson;
	}

	@Override
	public FindPassWordEntity.FindPasswordStep1 parser(String string) {
		return FindPassWordEntity.parseStep1Json(string);
	}

}
