/*
 * Sends the logout request and, through the static loginOutclear, wipes local login state. The
 * task sends no body and parses the reply with Login.parseJsonLoginOut. Its onPost does nothing,
 * so clearing local state is not tied to the request's result.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ganalytics.GMClick;

import java.util.HashMap;

public class LoginOutTask extends BaseTask<String>{
	
	private Context context;
	
	public LoginOutTask(Context context, boolean flag) {
		super(context, flag);
		this.context = context ;
	}
	
	public void changeUI(){
		
	}
	
	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_USER_LOGINOUT;
	}
	
	@Override
	public String builder() {
		return null;
	}
	
	@Override
	public String parser(String params) {
		return Login.parseJsonLoginOut(params);
	}
	
	@Override
	public void onPost(boolean result, String params, String exceptionMessage) {
	}

	/***********清理本地有关的东西**************/

	public static void loginOutclear(Context context){
		// Both static login flags are reset first. isThreadLogin is written to preferences further
		// down, so the stored third-party flag becomes false.
		GlobalConfig.isLogin = false;
		GlobalConfig.isThreadLogin = false ;
		// WebView cookie removal is wrapped so that a failure there does not stop the rest of the
		// cleanup.
		try {
			CookieSyncManager.createInstance(context);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
			CookieManager.getInstance().removeAllCookie();
		} catch (Exception e) {
			
		}
		// Empties the in-memory session data on the GlobalConfig singleton: cookie string,
		// userConfirm, user id and cookie map.
		GlobalConfig gc =  GlobalConfig.getInstance() ;
		gc.cookieInfo = "";
		gc.userConfirm = "";
		gc.userId = "";
		gc.cookieMap.clear();
		LoginActivity.setAutoLogin(false);
		/*
		 * 退出，清除第三方登录的标志位
		 */
		PreferenceUtils.setBooleanValue("third_login_flag", GlobalConfig.isThreadLogin);
		// An empty map overwrites the persisted gome_cookie object, and shop_status is set to -1.
		PreferenceUtils.setObjectInfo(new HashMap<String, String>(), "gome_cookie");
		PreferenceUtils.setIntValue("shop_status", -1);
		// A blank UserProfile replaces the configured profile. loginOutUpdatePassWord then runs
		// with the application context, and the sign-off is reported to GMClick.
		UserProfileUpdateUtils.updateConfiguserProfile(new UserProfile());
		UserProfileUpdateUtils.loginOutUpdatePassWord(context.getApplicationContext());
		GMClick.onProfileSignOff(context);
	}
	
}
