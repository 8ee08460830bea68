/*
 * Requests sign data with no fields of its own: the body comes unchanged from the base class, and
 * fastjson parses the reply into AlipaySign.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cyroza.ecmall.business.login.bean.AlipaySign;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

public class GetAlipaySignTask extends BaseTask<AlipaySign> {

	public GetAlipaySignTask(Context context) {
		super(context);
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_ALIPAY_SIGN;
	}

	@Override
	public String builder() {
		// Defers to the base builder, so this task adds no parameters.
		return super.builder();
	}
	
	@Override
	public AlipaySign parser(String content) {
		AlipaySign alipaySign = JSON.parseObject(content, AlipaySign.class);
		return alipaySign;
	}
}
