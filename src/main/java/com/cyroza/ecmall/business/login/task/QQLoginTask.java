/*
 * Sends the openid, access token and nickname taken from a QQUserInfo to URL_QQ_LOGIN and maps the
 * reply to QQLoginResponse. The constructor pulls the nested login info out once, and builder
 * reads it from there.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.QQLoginInfo;
import com.cyroza.ecmall.business.login.bean.QQLoginResponse;
import com.cyroza.ecmall.business.login.bean.QQUserInfo;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginTask extends BaseTask<QQLoginResponse> {

	private QQUserInfo mQQInfo;
	private QQLoginInfo mQQLoginInfo;
	private Context mContext;

	public QQLoginTask(Context context, QQUserInfo userInfo) {
		super(context);
		mQQInfo = userInfo;
		mContext = context;
		// userInfo is dereferenced here, so passing null throws NullPointerException from the
		// constructor.
		mQQLoginInfo = userInfo.qqLoginInfo;
	}
	
	@Override
	public String builder() {
		JSONObject obj = new JSONObject();
		if (null != mQQInfo) {
			try {
				// openid and access_token must both be non-empty; otherwise none of the three keys
				// is added and the body is "{}".
				if (!TextUtils.isEmpty(mQQLoginInfo.openid) && !TextUtils.isEmpty(mQQLoginInfo.access_token)) {
					obj.put("openid", mQQLoginInfo.openid);
					obj.put("access_token", mQQLoginInfo.access_token);
					// nickName is only sent together with the token pair; a null nickname makes
					// org.json leave the key out.
					obj.put("nickName", mQQInfo.nickname);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj.toString();
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_QQ_LOGIN;
	}

	@Override
	public Class<QQLoginResponse> getTClass() {
		return QQLoginResponse.class;
	}

}
