/*
 * Restores a session with a request that has no body of its own and parses the reply with
 * UserProfile.parseUserProfile. onPost then turns the result into global login state in two
 * checks. First the isSuccess flag and failReason set GlobalConfig.isLogin. Then the DYN_USER_ID
 * and SCN cookies are checked. Only when login and both cookies agree is the profile stored and
 * the IM and shop-cart listeners told of a login. Otherwise the app is logged out locally and an
 * IM logout event is posted.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.event.EventIM;
import com.cyroza.ecmall.core.event.EventShopCart;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.util.LoginUtils;
import com.cyroza.ecmall.frame.common.event.EventUtils;
import com.cyroza.ecmall.login.R;

import java.util.HashMap;

public class AutoLoginTask extends BaseTask<UserProfile> {
	private Context mContext;

	public AutoLoginTask(Context context, boolean isShowProgress) {
		super(context, isShowProgress);
		mContext = context;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_AUTO_LOGIN;
	}

	@Override
	public String builder() {
		return null;
	}

	@Override
	public void onPre() {
		super.onPre();
	}

	@Override
	public UserProfile parser(String content) {
		return UserProfile.parseUserProfile(content);
	}

	@Override
	public void onPost(boolean isSuccess, UserProfile userProfile, String tag) {
		super.onPost(isSuccess, userProfile, tag);
		// A null profile or an empty isSuccess leaves all global state untouched and posts no
		// events.
		if (null != userProfile) {
			String success = userProfile.isSuccess;
			if (!TextUtils.isEmpty(success)) {
				if (success.equalsIgnoreCase("Y")) {
					GlobalConfig.isLogin = true;
					GlobalConfig.isNewProfile = userProfile.isNewProfile;
				} else if (success.equalsIgnoreCase("N")) {
					// A reply of N whose failReason matches the already-logged-in string resource,
					// ignoring case, is treated like Y.
					if (mContext.getString(R.string.login_user_is_logged).equalsIgnoreCase(userProfile.failReason)) {// 用户已经登录，不重复处理
						GlobalConfig.isLogin = true;
						GlobalConfig.isNewProfile = userProfile.isNewProfile;
					} else {
						GlobalConfig.isLogin = false;
						GlobalConfig.isNewProfile = userProfile.isNewProfile;
					}
				}

				// If isSuccess is neither Y nor N, isLogin keeps its earlier value before this
				// check. Even after a Y, both cookies must be present: for example, Y with no SCN
				// cookie falls to the logout branch.
				HashMap<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
				String memberid = cookieMap.get("DYN_USER_ID");
				String scn = cookieMap.get("SCN");
				if (GlobalConfig.isLogin && !TextUtils.isEmpty(memberid)&& !TextUtils.isEmpty(scn)) {
					EventIM imEvent = new EventIM();
					imEvent.username = userProfile.profileId;
					EventUtils.post(imEvent);
					
					UserProfileUpdateUtils.updateConfiguserProfile(userProfile);
					EventUtils.post(new EventShopCart());
				} else {
					// Both branches post EventShopCart, so its listeners hear of every non-empty
					// result, whether it is a login or a logout.
					LoginUtils.loginOut(false);

					EventIM imEvent = new EventIM();
					imEvent.isLogout = true;
					EventUtils.post(imEvent);

					EventUtils.post(new EventShopCart());
				}
			}
		}
	}

	/**
	 * Empty, so a missing network gets no handling from this task.
	 */
	@Override
	public void noNetError() {
	}
}
