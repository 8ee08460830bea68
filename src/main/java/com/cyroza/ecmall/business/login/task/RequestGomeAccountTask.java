/*
 * Posts a single "type" field to URL_UPDATE, built with fastjson's JSONObject, and passes the
 * parsed MyGomeQuickAccountAllBean to updateUI. updateUI does nothing until a subclass overrides
 * it.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

/**
 *  更新国美金融账户信息 task
 */
public class RequestGomeAccountTask extends BaseTask<MyGomeQuickAccountAllBean> {
	/**
	 * The "login" default is always replaced by the constructor argument, even when that argument
	 * is null.
	 */
	private String type = "login";

	public RequestGomeAccountTask(Context context, boolean showDialog, String type) {
		super(context, showDialog);
		this.type = type;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_UPDATE;
	}

	@Override
	public String builder() {
		JSONObject object = new JSONObject();
		try {
			object.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public void onPost(boolean result, MyGomeQuickAccountAllBean object, String errorMessage) {
		updateUI(object);
	}

	/**
	 * Empty hook; override it to act on the account data.
	 */
	public void updateUI(MyGomeQuickAccountAllBean accounInfoAllBean) {
	}

	@Override
	public Class<MyGomeQuickAccountAllBean> getTClass() {
		return MyGomeQuickAccountAllBean.class;
	}
}
