/*
 * Fetches an image in the background by joining AppConstants.SERVER_URL with the given path and
 * downloading it as a Bitmap. It overrides doInBackground, and getServerUrl returns null.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.task.BaseTask;

public class DownProFileCheckodeTask extends BaseTask<Bitmap> {
	public DownProFileCheckodeTask(Context context, boolean isShowProgress, String path) {
		super(context, isShowProgress);
		proFileCheckodePath = path;
	}
	private String proFileCheckodePath;
	@Override
	public String getServerUrl() {
		return null;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		// Plain string concatenation, so no separator is added between the base URL and the path.
		return Login.downloadNetworkBitmap(AppConstants.SERVER_URL+proFileCheckodePath);
	}

}
