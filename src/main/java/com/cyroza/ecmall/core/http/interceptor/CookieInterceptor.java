/*
 * Attaches the stored cookie string to outgoing requests that carry none. It then passes every
 * Set-Cookie value from the response back to IHeaderInfo, so later requests through the same
 * header info send the updated cookies.
 */
package com.cyroza.ecmall.core.http.interceptor;

import android.text.TextUtils;

import com.cyroza.ecmall.frame.http.core.IHeaderInfo;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cookie拦截器
 *
 */
public class CookieInterceptor implements Interceptor {
	private IHeaderInfo mHeaderInfo;

	public CookieInterceptor(IHeaderInfo headerInfo) {
		mHeaderInfo = headerInfo;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Request.Builder builder = request.newBuilder();
		String cookie = request.header("Cookie");
		// A Cookie header the caller set is kept as it is, and nothing is added when the stored
		// cookie info is empty.
		if (TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(mHeaderInfo.getCookieInfo())) {
			builder.addHeader("Cookie", mHeaderInfo.getCookieInfo());
		}
		Response response = chain.proceed(builder.build());
		List<String> cookieList = response.headers("Set-Cookie");
		// Storing happens only after the response arrives; a response without Set-Cookie leaves
		// the stored cookies untouched.
		if (!GHttpUtils.isEmptyList(cookieList)) {
			mHeaderInfo.storeCookies(cookieList);
		}
		return response;
	}
}
