/*
 * Replaces the base task's request path with a multipart upload. getResponse builds a GRequest
 * from the URL, the form fields from getParams and the stored bytes as a single image part, then
 * sends it through GHttp and returns the body text. Subclasses supply the endpoint and form
 * fields, since getServerUrl and getParams both return null here.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.frame.http.core.GHttp;
import com.cyroza.ecmall.frame.http.core.GRequest;
import com.cyroza.ecmall.frame.http.core.GResponse;
import com.cyroza.ecmall.frame.http.core.RequestFile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// Uploads the given bytes as a multipart image form
public class BaseTaskForFile extends BaseTask<BaseResponse> {
	/**
	 * Set once in the constructor and sent as the image part of each request.
	 */
	protected byte[] mData;

	public BaseTaskForFile(Context context, boolean showProgress, byte[] data) {
		super(context, showProgress);
		mData = data;
	}

	@Override
	protected String getResponse(Map<String, String> map) {
		// Stays null if execHttp throws IOException, which is printed and not rethrown.
		String response = null;
		GRequest request = new GRequest();
		// getServerUrl returns null in this class; subclasses override it to choose the endpoint.
		request.mUrl = getUrl(getServerUrl());
		request.mForm = getParams();
		request.mFormFile = getFormFile(mData);
		request.forceSignUseGet = forceSignUseGet();
		try {
			GResponse resp = GHttp.getInstance().execHttp(request, true);
			response = resp.getBodyString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public boolean forceSignUseGet(){
		return false;
	};

	/**
	 * Always returns exactly one entry, under the key image, with media type image/jpg and file
	 * name jpg; the map is sized for that single part.
	 */
	public Map<String, RequestFile> getFormFile(byte[] data) {
		Map<String, RequestFile> hashMap = new HashMap<String, RequestFile>(1);
		RequestFile.Builder builder = new RequestFile.Builder();
		builder.setBytes(data);
		builder.setMediaType("image/jpg");
		builder.setFileName("jpg");
		hashMap.put("image", builder.build());
		return hashMap;
	};

	@Override
	public String getServerUrl() {
		return null;
	}

	@Override
	public Class<BaseResponse> getTClass() {
		return BaseResponse.class;
	}

	public HashMap<String, String> getParams() {
		return null;
	}
}
