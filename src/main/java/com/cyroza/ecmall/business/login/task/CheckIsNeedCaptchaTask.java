/*
 * Asks the server whether a captcha is needed, with progress shown. It sends the same stored
 * install UUID as BuryingPointTask, DES-encrypted under its own key and placed under the pageTag
 * field. The reply is mapped onto CheckNeedCaptcha through getTClass.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.CheckNeedCaptcha;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.util.crypto.DESUtils;

import java.util.UUID;

import org.json.JSONObject;

public class CheckIsNeedCaptchaTask extends BaseTask<CheckNeedCaptcha> {
	/**
	 * CheckUserNameTask encrypts with the same literal, so both tasks produce the same ciphertext
	 * for one install.
	 */
	public static final String CHECKISNEEDCAPTCHA_KEY = "<CAPTCHA_DES_KEY>";
	/**
	 * Page tag c; CheckUserNameTask also uses c as its field name for the encrypted UUID.
	 */
	public static final String REGISTERSTEPFIRSTFRAGMENT = "c";
	private Context context;
	private String pageTag;

	public CheckIsNeedCaptchaTask(Context context, String pageTag) {
		super(context, true, true);
		this.context = context;
		this.pageTag = pageTag;
	}

	@Override
	public String getServerUrl() {
		return Constants.CHECK_IS_NEEDCAPTCHA;
	}

	@Override
	public String builder() {
		JSONObject obj = new JSONObject();
		// If anything throws, the exception is dropped, and since put comes last the body is {}.
		try {
			PreferenceUtils.getSharePreferfence(context);
			// Same key as BuryingPointTask.BURYINGPOINT, so all tasks share one UUID, and
			// whichever runs first creates it.
			String uuid = PreferenceUtils.getStringValue("buryingpoint", "");
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				PreferenceUtils.setStringValue("buryingpoint", uuid);
			}
			uuid = DESUtils.encryptDES(uuid, CHECKISNEEDCAPTCHA_KEY);
			obj.put(pageTag, uuid);
		} catch (Exception e) {
		}
		return obj.toString();
	}

	@Override
	public Class<CheckNeedCaptcha> getTClass() {
		return CheckNeedCaptcha.class;
	}

}
