/*
 * Reports a page visit with no progress UI. builder reads a per-install random UUID from shared
 * preferences, creating and saving it on first use. It then DES-encrypts the UUID and sends it as
 * {pageTag: ciphertext}. The same stored UUID is read by the captcha and user-name tasks.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.util.crypto.DESUtils;

import java.util.UUID;

import org.json.JSONObject;

public class BuryingPointTask extends BaseTask<BaseResponse> {

	/**
	 * Preference key for the install UUID; CheckIsNeedCaptchaTask and CheckUserNameTask use the
	 * same literal.
	 */
	public static final String BURYINGPOINT = "buryingpoint";
	/**
	 * Page tags passed by callers as pageTag, which becomes the JSON field name.
	 */
	public static final String LOGINACTIVITY = "l";
	public static final String LAUNCHACTIVITY = "s";
	private static final String BURYINGPOINT_KEY = "<BURYING_POINT_DES_KEY>";
	private Context context;
	private String pageTag;

	public BuryingPointTask(Context context, String pageTag) {
		super(context, false, false);
		this.context = context;
		this.pageTag = pageTag;
	}

	@Override
	public String getServerUrl() {
		return Constants.BURYING_POINT;
	}

	@Override
	public String builder() {
		JSONObject obj = new JSONObject();
		// Any exception is swallowed. Because put is the last step, a failure anywhere leaves the
		// body as {}.
		try {
			PreferenceUtils.getSharePreferfence(context);
			String uuid = PreferenceUtils.getStringValue(BURYINGPOINT, "");
			// Empty means first use; the new UUID is saved so later calls and the other tasks send
			// the same value.
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				PreferenceUtils.setStringValue(BURYINGPOINT, uuid);
			}
			uuid = DESUtils.encryptDES(uuid, BURYINGPOINT_KEY);
			obj.put(pageTag, uuid);
		} catch (Exception e) {
		}
		return obj.toString();
	}

	@Override
	public void noNetError() {

	}

}
