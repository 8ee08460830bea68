/*
 * Decides which links a hybrid page may open in the web view. A URL starting with "gome:" opens
 * the dialer undecoded; the decoded URL goes to a phone call when it contains "tel:", is stopped
 * in release builds when a non-empty whitelist rejects it, and triggers a login check when its
 * "nlg" query parameter is "1". All other URLs fall through to the parent client.
 */
package com.cyroza.ecmall.core.wap.wap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.CheckSessionExpiredTask;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.core.util.WapWhitelist;
import com.cyroza.ecmall.core.wap.base.GomeCordovaActivity;
import com.cyroza.ecmall.core.wap.base.GomeWebViewClient;
import com.cyroza.mobile.frame.util.PhoneUtils;

import java.net.URLDecoder;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 控制加载url时候跳转
 */
public class WapViewClient extends GomeWebViewClient {
	/**
	 * Request code for the login screen, so the host activity can tell its result apart.
	 */
	public static final int LOGIN_REQUEST_CODE = 2010;

	public WapViewClient(GomeCordovaActivity activity,
			SystemWebViewEngine systemWebViewEngine) {
		super(activity, systemWebViewEngine);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view,
			String url) {
		boolean urlAllowed = false;
		try {
			if (url.startsWith("gome:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				mActivity.startActivity(intent);
				return true;
			}
			// Decoding first means an encoded "tel:" or "nlg" is found, and the decoded form is
			// what later checks and the parent see.
			url = URLDecoder.decode(url, "utf-8");
			if (url.contains("tel:")) {
				PhoneUtils.callPhoneWithStartTel(mActivity, url);
				return true;
			}

			if (!AppConfig.DEBUG) {
				WapWhitelist whitelist = GlobalApplication.whitelist;
				if (whitelist != null && whitelist.whiteList != null
						&& whitelist.whiteList.size() > 0) {
					boolean isUrlWhiteListed = whitelist
							.isUrlWhiteListed(url);
					BDebug.e("whiteList", "url=" + url
							+ ", isUrlWhiteListed = " + isUrlWhiteListed);
					if (!isUrlWhiteListed) {
						return true;
					}
				}
			}
			// Reached only when the whitelist did not block the URL, so the catch below knows
			// whether it was already approved.
			urlAllowed = true;

			String nlg = Uri.parse(url).getQueryParameter("nlg");
			if ("1".equals(nlg)) {
				isNeedLogin(url);
				// Returning true stops the web view; the page loads later only after the session
				// check passes.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure before approval blocks the URL when the whitelist is active; otherwise it
			// falls through to the parent client.
			if (!urlAllowed && isWhitelistEnabled()) {
				return true;
			}
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	private boolean isWhitelistEnabled() {
		if (AppConfig.DEBUG) {
			return false;
		}
		WapWhitelist whitelist = GlobalApplication.whitelist;
		return whitelist != null && whitelist.whiteList != null
				&& whitelist.whiteList.size() > 0;
	}

	private void isNeedLogin(final String url) {

		// A logged-out user goes straight to login with the page class name as an extra, without a
		// network check.
		if (!GlobalConfig.isLogin) {
			Intent intent = JumpUtils.jumpIntent(mActivity,
					R.string.home_LoginActivity);
			intent.putExtra("className", mActivity.getClass().getName());
			if (mActivity instanceof Activity) {
				mActivity.startActivityForResult(intent,
						LOGIN_REQUEST_CODE);
			}
		} else {
			CheckSessionExpiredTask checkSessionExpiredTask = new CheckSessionExpiredTask(
					mActivity, true) {
				@Override
				public void onPost(boolean result, String isExpired,
						String message) {
					// An expired session or a missing userConfirm or userId sends the user to
					// login; only a valid session loads the URL through the activity.
					if ("Y".equalsIgnoreCase(isExpired)
							|| TextUtils.isEmpty(GlobalConfig.getInstance().userConfirm)
							|| TextUtils.isEmpty(GlobalConfig.getInstance().userId)) {
						Intent intent = JumpUtils.jumpIntent(mContext,
								R.string.home_LoginActivity);
						intent.putExtra("className", mContext.getClass()
								.getName());
						WapViewClient.this.mActivity.startActivityForResult(intent,
								LOGIN_REQUEST_CODE);
						return;
					}
					WapViewClient.this.mActivity.loadUrl(url);
				}
			};
			checkSessionExpiredTask.exec();
		}

	}

}
