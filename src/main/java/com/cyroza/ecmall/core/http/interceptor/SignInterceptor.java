/*
 * Signs GET and POST requests. A GET signs its URL query, and a POST signs the value of a form
 * field or multipart part named body. The sn from GHttpUtils.signer goes only into the URL query
 * or the form body, never into a header, and a tsp header carries the timestamp it was made with.
 * Other methods, and POST bodies that are neither form nor multipart, proceed unchanged.
 */
package com.cyroza.ecmall.core.http.interceptor;

import android.text.TextUtils;

import com.cyroza.ecmall.frame.common.edUtils.GSignUtils;
import com.cyroza.ecmall.frame.http.core.IHeaderInfo;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

/**
 * 签名拦截器
 *
 */
public class SignInterceptor implements Interceptor {
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	private IHeaderInfo mHeaderInfo;

	public SignInterceptor(IHeaderInfo headerInfo) {
		mHeaderInfo = headerInfo;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Request.Builder builder = request.newBuilder();
		String scn = mHeaderInfo.getSCN();
		// Millisecond time, a dash, then GSignUtils.VERSION; the signer and the tsp header both
		// use this one value.
		String tsp = String.valueOf(System.currentTimeMillis()) + "-" + GSignUtils.VERSION;
		String jspFile = GHttpUtils.getJspFile(request.url().toString());
		String body = null;
		String sn = null;
		boolean shouldContinueInterceptor = true;
		String requestHttpMethod = request.method();
		if (METHOD_GET.equalsIgnoreCase(requestHttpMethod)) {
			String url = request.url().toString();
			// The text after the first "?" is signed. Without a "?", body stays null.
			String[] urlSpilts = url.split("\\?", 2);
			if (urlSpilts.length == 2) {
				body = urlSpilts[1];
			}
			sn = GHttpUtils.signer(null, mHeaderInfo.isGomeSign(), body, tsp, jspFile, scn);
			String oldUrl = request.url().toString();
			builder.url(oldUrl.concat(String.format(oldUrl.contains("?") ? "&%s=%s" : "?%s=%s", "sn", sn)));
		} else if (METHOD_POST.equalsIgnoreCase(requestHttpMethod)) {
			MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
			if (mediaType == request.body().contentType()) {//如果请求参数为json格式，则不签名
				shouldContinueInterceptor = false;
			} else {
				RequestBody requestBody = request.body();
				if (request != null) {
					if (requestBody instanceof FormBody) {
						// Copies all fields and signs the value of the last field named body, in
						// any letter case, or null if there is none. It then appends sn as an
						// extra field, and the rebuilt form replaces the body under the same
						// method.
						FormBody.Builder newFormBody = new FormBody.Builder();
						FormBody oldFormBody = (FormBody) request.body();
						for (int i = 0; i < oldFormBody.size(); i++) {
							String key = oldFormBody.name(i);
							String value = oldFormBody.value(i);
							newFormBody.add(key, value);
							if ("body".equalsIgnoreCase(key)) {
								body = value;
							}
						}
						sn = GHttpUtils.signer(null, mHeaderInfo.isGomeSign(), body, tsp, jspFile, scn);
						newFormBody.add("sn", sn);
						builder.method(request.method(), newFormBody.build());
					} else if (requestBody instanceof MultipartBody) {
						MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
						multiBuilder.setType(MultipartBody.FORM);
						MultipartBody oldFormBody = (MultipartBody) request.body();
						boolean isOnlyFile = true;
						// Copies each part into multiBuilder. When a part's Content-Disposition
						// contains name="body", its body is also written out and read as UTF-8
						// text to sign.
						for (int i = 0; i < oldFormBody.parts().size(); i++) {
							MultipartBody.Part part = oldFormBody.part(i);
							multiBuilder.addPart(part);
							try {
								// Part的headers和body字段不可直接访问，通过反射读取
								Class clazz = part.getClass();
								Field headersField = clazz.getDeclaredField("headers");
								headersField.setAccessible(true);
								Field bodyField = clazz.getDeclaredField("body");
								bodyField.setAccessible(true);
								RequestBody hackBody = (RequestBody) bodyField.get(part);
								Headers hackHeaders = (Headers) headersField.get(part);
								String formValue = hackHeaders.get("Content-Disposition");
								if (!TextUtils.isEmpty(formValue)) {
									if (formValue.contains("name=\"body\"")) {
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										Sink sink = Okio.sink(baos);
										BufferedSink bufferedSink = Okio.buffer(sink);
										hackBody.writeTo(bufferedSink);
										body = bufferedSink.buffer().readString(Charset.forName("utf-8"));
									}
								}
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						sn = GHttpUtils.signer(null, mHeaderInfo.isGomeSign(), body, tsp, jspFile, scn);
						if (isOnlyFile) {
							// Here sn is appended to the URL query, as for GET, and the multipart
							// body is sent with its original parts.
							String oldUrl = request.url().toString();
							builder.url(oldUrl.concat(String.format(oldUrl.contains("?") ? "&%s=%s" : "?%s=%s", "sn", sn)));
						} else {
							multiBuilder.addFormDataPart("sn", sn);
							builder.post(multiBuilder.build());
						}
					} else {
						// Any other body type, such as a plain string or JSON RequestBody, leaves
						// the request unsigned.
						shouldContinueInterceptor = false;
					}
				} else {
					shouldContinueInterceptor = false;
				}
			}
		} else {
			shouldContinueInterceptor = false;
		}
		// tsp goes onto the builder on every path. When shouldContinueInterceptor is false, the
		// builder is dropped and the untouched request proceeds, so tsp is only sent on signed
		// requests.
		builder.addHeader("tsp", tsp);
		return shouldContinueInterceptor ? chain.proceed(builder.build()) : chain.proceed(request);
	}
}
