/*
 * Logs in over HTTPS with a mobile number, SMS code and captcha, with mType choosing the action.
 * builder wraps the fields in a FastLoginBean. reqInfo is the JSON of mobile, code, type and
 * captcha, AES-encrypted to Base64. reqTime is the current time, and sign joins the two with the
 * MD5 of the configured key. onPost acts only for type 2 with isSuccess Y: it sets global login
 * state, stores the profile and mobile, posts an IM event, broadcasts the session cookies and
 * calls onLoginSuccess. Other results just show failReason when present.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.FastLoginBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.LoginConfig;
import com.cyroza.ecmall.business.login.util.PlusLoginUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.event.EventIM;
import com.cyroza.ecmall.core.task.BaseHttpsTask;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.common.event.EventUtils;
import com.cyroza.mobile.frame.util.crypto.AESUtils;
import com.cyroza.mobile.frame.util.crypto.MobileMD5;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class FastLoginTask extends BaseHttpsTask<UserProfile> {
	private final String mMobile;
	private final String mMobileCode;
	private final String mCaptcha;
	private final String mType;
	/**
	 * static final, so both keys are read from LoginConfig once, when this class is initialised.
	 */
	private static final String AES_KEY = LoginConfig.getInstance().fastLoginAesKey;// 加密aes密钥
	private static final String MD5_KEY = LoginConfig.getInstance().fastLoginMd5Key;// 加密md5密钥

	public FastLoginTask(Context context, String mobileNo, String mobileCode, String captcha, String type) {
		super(context, true, true);
		mMobile = mobileNo;
		mMobileCode = mobileCode;
		mCaptcha = captcha;
		mType = type;
	}

	@Override
	public Class<UserProfile> getTClass() {
		return UserProfile.class;
	}

	@Override
	public String builder() {
		FastLoginBean bean = new FastLoginBean();
		// Milliseconds since the epoch, written as decimal text.
		bean.reqTime = String.valueOf(new Date().getTime());
		bean.reqInfo = getReqInfoString();
		// Concatenates the time, the encrypted reqInfo and the MD5 of the key string; only the key
		// is hashed, not the joined text.
		String key = bean.reqTime + bean.reqInfo + MobileMD5.encrypt(MD5_KEY, "utf-8");
		bean.sign = key;// 未做最后的加密处理
		bean.requestId = "mobile";
		return JSON.toJSONString(bean);
	}

	private String getReqInfoString() {
		// If building the JSON fails, the empty string is still encrypted and sent as reqInfo.
		String reqInfoString = "";
		try {
			JSONObject reqInfoObject = new JSONObject();
			reqInfoObject.put("mobile", mMobile);
			reqInfoObject.put("verifyCode", mMobileCode);
			reqInfoObject.put("type", mType);
			reqInfoObject.put("captcha", mCaptcha);
			reqInfoString = reqInfoObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String reqInfoStringAES = AESUtils.encryptToBase64(reqInfoString, AES_KEY);
		return reqInfoStringAES;
	}

	@Override
	public void onPost(boolean isSus, UserProfile result, String tag) {
		super.onPost(isSus, result, tag);
		// Only type 2 counts as a login here; a Y reply for any other type does nothing beyond the
		// base onPost.
		if ("2".equals(mType) && result != null && "Y".equalsIgnoreCase(result.isSuccess)) {
			ToastUtils.showToast(mContext, "登录成功");
			GlobalConfig.isLogin = true;
			LoginActivity.setAutoLogin(true);
			// Resets the stored third_login_flag to false on each successful type-2 login.
			PreferenceUtils.setBooleanValue("third_login_flag", false);
			UserProfileUpdateUtils.updateConfiguserProfile(result);
			// 实时消息
			EventIM imEvent = new EventIM();
			imEvent.username = result.profileId;
			EventUtils.post(imEvent);

			UserProfileUpdateUtils.updateUserNamePassWord(mContext.getApplicationContext(), mMobile);
			HashMap<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
			String userId = cookieMap.get("DYN_USER_ID");
			String scn = cookieMap.get("SCN");
			// The SCN cookie value fills both the third and fourth arguments; a missing cookie is
			// passed as null.
			PlusLoginUtils.sendLoginPlusBroadcast(mContext, userId, scn, scn, result.nickName, result.memberIcon);
			// Called last, after all the state above is set.
			onLoginSuccess();
		} else if (result != null && !TextUtils.isEmpty(result.failReason)) {
			ToastUtils.showToast(mContext, result.failReason);
		}
	}

	/**
	 * Empty hook for subclasses, called only after a type-2 success.
	 */
	protected void onLoginSuccess() {

	}

	@Override
	public String getServerUrl() {
		return Constants.URL_FAST_LOGIN;
	}

	@Override
	public UserProfile parser(String content) {
		return UserProfile.parseUserProfile(content);
	}
}
