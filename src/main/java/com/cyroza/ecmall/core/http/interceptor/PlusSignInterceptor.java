/*
 * Signs GET, DELETE, POST and PUT requests before they proceed. It takes the text to sign from the
 * URL query, a JSON body, or a form field or multipart part named body. It passes that text to
 * GHttpUtils.signer with a timestamp, getJspFile's result for the URL, and the SCN and sign flag
 * from IHeaderInfo. The resulting sn goes into the query or form, and every signed path also sends
 * it as an sn header next to a tsp header. Other methods, and bodies of any other type, proceed
 * unchanged.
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

public class PlusSignInterceptor implements Interceptor {
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_PUT = "PUT";
	public static final String METHOD_DELETE = "DELETE";

	private IHeaderInfo mHeaderInfo;

	public PlusSignInterceptor(IHeaderInfo headerInfo) {
		mHeaderInfo = headerInfo;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Request.Builder builder = request.newBuilder();
		String scn = mHeaderInfo.getSCN();
		// Millisecond time, a dash, then the sign version, e.g. "1700000000000-" followed by
		// GSignUtils.VERSION; the same string feeds the signer and the tsp header.
		String tsp = String.valueOf(System.currentTimeMillis()) + "-" + GSignUtils.VERSION;
		String jspFile = GHttpUtils.getJspFile(request.url().toString());
		String body = null;
		String sn = null;
		boolean shouldContinueInterceptor = true;
		String requestHttpMethod = request.method();
		if (METHOD_GET.equalsIgnoreCase(requestHttpMethod) ||
				METHOD_DELETE.equalsIgnoreCase(requestHttpMethod)) {
			String url = request.url().toString();
			// The text after the first "?" is signed. With no query or an empty query, nothing is
			// signed in its place.
			String[] urlSpilts = url.split("\\?", 2);
			if (urlSpilts.length == 2) {
				body = urlSpilts[1];
			}
			sn = GHttpUtils.signer(null, mHeaderInfo.isGomeSign(), body, tsp, jspFile, scn);
			String oldUrl = request.url().toString();
			builder.url(oldUrl.concat(String.format(oldUrl.contains("?") ? "&%s=%s" : "?%s=%s", "sn", sn)));
			builder.addHeader("sn", sn);
		} else if (METHOD_POST.equalsIgnoreCase(requestHttpMethod) ||
				METHOD_PUT.equalsIgnoreCase(requestHttpMethod)) {
			// A substring match, so "application/json; charset=utf-8" also counts as JSON.
			boolean isJson = (request.body().contentType()!=null&&
					request.body().contentType().toString().indexOf("application/json")!=-1)?true:false;
			if (isJson){
				RequestBody requestBody = request.body();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Sink sink = Okio.sink(baos);
				BufferedSink bufferedSink = Okio.buffer(sink);
				// The whole JSON body is copied into a buffer and read as UTF-8 text for signing;
				// the request keeps its original body, so the sn header alone carries the
				// signature.
				requestBody.writeTo(bufferedSink);
				body = bufferedSink.buffer().readString(Charset.forName("utf-8"));
				sn = GHttpUtils.signer(null, mHeaderInfo.isGomeSign(), body, tsp, jspFile, scn);
				builder.addHeader("sn",sn);
			}else {
				RequestBody requestBody = request.body();
				if (request != null) {
					if (requestBody instanceof FormBody) {
						// Copies every field into a new form so that sn can be appended. The value
						// of a field named body, in any letter case, is the text signed; a later
						// such field overrides an earlier one, and the signer gets null if there
						// is none.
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
						builder.addHeader("sn", sn);
					} else if (requestBody instanceof MultipartBody) {
						MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
						multiBuilder.setType(MultipartBody.FORM);
						MultipartBody oldFormBody = (MultipartBody) request.body();
						boolean isOnlyFile = true;
						// Each part is copied as it is; only a part whose Content-Disposition
						// contains name="body" is read as the text to sign.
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
							// On this path sn is appended to the URL query, as for GET, and the
							// multipart body goes out with its original parts.
							String oldUrl = request.url().toString();
							builder.url(oldUrl.concat(String.format(oldUrl.contains("?") ? "&%s=%s" : "?%s=%s","sn", sn)));
						} else {
							multiBuilder.addFormDataPart("sn", sn);
							builder.post(multiBuilder.build());
						}
						builder.addHeader("sn", sn);
					} else {
						shouldContinueInterceptor = false;
					}
				} else {
					shouldContinueInterceptor = false;
				}
			}
		} else {
			shouldContinueInterceptor = false;
		}
		// tsp is added on every path. When shouldContinueInterceptor is false, though, the builder
		// is dropped and the original request proceeds, so neither tsp nor sn is sent.
		builder.addHeader("tsp", tsp);
		return shouldContinueInterceptor ? chain.proceed(builder.build()) : chain.proceed(request);
	}
}
