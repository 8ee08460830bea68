/*
 * Fills in the User-Agent and gparams headers from the shared IHeaderInfo, but only where the
 * incoming request has no value or an empty one, so headers a caller sets itself are kept.
 */
package com.cyroza.ecmall.core.http.interceptor;

import android.text.TextUtils;

import com.cyroza.ecmall.frame.http.core.IHeaderInfo;
import com.cyroza.ecmall.frame.http.internal.interceptor.HeaderInterceptor;

import okhttp3.Request;

/**
 * 自定义Header拦截器, 用于设置User-Agent、gparams等 Header字段
 *
 */
public class AppInterceptor extends HeaderInterceptor {
	private IHeaderInfo mHeaderInfo;

	public AppInterceptor(IHeaderInfo headerInfo) {
		mHeaderInfo = headerInfo;
	}

	@Override
	public void addHeader(Request.Builder builder, Request request) {
		String userAgent = request.header("User-Agent");
		String gParams = request.header("gparams");
		if (TextUtils.isEmpty(userAgent)) {
			builder.addHeader("User-Agent", mHeaderInfo.getUserAgent());
		}
		if (TextUtils.isEmpty(gParams)) {
			builder.addHeader("gparams", mHeaderInfo.getGParams());
		}
	}
}
