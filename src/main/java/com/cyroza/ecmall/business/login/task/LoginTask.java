/*
 * Performs account-and-password login and reacts to the result on the UI. builder passes
 * credentials, captcha code, isAuthorized and a fixed one-week auto-login mode to
 * LoginManager.creatLoginJson, and parser turns the reply into a UserProfile. onPost decides
 * success, sets the static GlobalConfig.isLogin flag, and then either runs the post-login steps or
 * shows an error, the captcha row or a register prompt. Because the context is cast to Activity,
 * and to LoginActivity when a captcha is needed, the task must be created from such an activity.
 */
package com.cyroza.ecmall.business.login.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.ui.activity.LoginManager;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.PlusLoginUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.event.EventIM;
import com.cyroza.ecmall.core.event.EventShopCart;
import com.cyroza.ecmall.core.task.BaseHttpsTask;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.common.event.EventUtils;
import com.cyroza.ecmall.login.R;

import java.util.HashMap;

/**
 * 登录
 */
public abstract class LoginTask extends BaseHttpsTask<UserProfile> {

	private String mUserName;
	private Context mContext;
	private String mPassword;
	private String mCode;
	/**绑定手机信息
	 */
	public static final String REMIND_BIND_PHONE = "2";
	public static final String FORCE_BIND_PHONE = "3";
	/**
	 * userId and scn are filled from the cookie map on success and forwarded to the plus login
	 * broadcast.
	 */
	private String userId;
	private String scn;

	/**
	 * Runs from the E001 dialog's confirm button, after the dialog is dismissed.
	 */
	public abstract void changeUI();

	private String isAuthorized;
	
	/**
	 * Made visible when the server reports that a captcha is needed.
	 */
	private RelativeLayout check_code_tableRow;

	public LoginTask(Context context, boolean flag, String userName, String password, String code,
			RelativeLayout check_code_tableRow, String isAuthorized) {
		super(context, flag);

		this.isAuthorized = isAuthorized;

		mContext = context;
		mUserName = userName;
		mPassword = password;
		mCode = code;
		this.check_code_tableRow = check_code_tableRow;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_USER_LOGIN;
	}

	@Override
	public String builder() {
		// Every login through this task requests the one-week auto-login mode.
		String autoLoginMode="autoLoginWithinOneWeek";
		String builder=LoginManager.creatLoginJson(mContext, mUserName, mPassword, mCode,autoLoginMode, isAuthorized);
		return builder;
	}

	@Override
	public UserProfile parser(String params) {
		return UserProfile.parseUserProfile(params);
	}

	@Override
	public void onPost(boolean flag, UserProfile result, String exceptionMessage) {
		super.onPost(flag, result, exceptionMessage);
		// A null result ends here with a network error toast and leaves isLogin unchanged.
		if (result == null) {
			ToastUtils.showMiddleToast(mContext, null, mContext.getString(R.string.net_exception));
			return;
		}
		// The E001 dialog does not return. The code below still runs, and its E001 branch adds
		// nothing, so no second message appears.
		if ("E001".equalsIgnoreCase(result.failCode)) {
			CustomDialogUtil.showInfoDialog(mContext, "提示", result.failReason, mContext.getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							changeUI();

						}
					});
		}
		String isSuccess = result.isSuccess;
		String failReason = "";
		// Login counts as successful for "Y", or for "N" when failReason equals the
		// already-logged-in string. Any isSuccess other than Y or N leaves GlobalConfig.isLogin at
		// its previous value.
		if (isSuccess.equalsIgnoreCase("Y")) {
			GlobalConfig.isLogin = true ;
		}else if(isSuccess.equalsIgnoreCase("N")){
			failReason = result.failReason;
			if(mContext.getString(R.string.login_user_is_logged).equalsIgnoreCase(failReason)){
				GlobalConfig.isLogin = true ;
			}else{
				// When a captcha is required, the row is shown, obtainVerification is called on
				// the LoginActivity, and the user name is recorded as errorName.
				if (result.isNeedCaptcha) {
					check_code_tableRow.setVisibility(View.VISIBLE);
					((LoginActivity)mContext).obtainVerification();
					GlobalConfig.getInstance().errorName = mUserName;

				} 
				GlobalConfig.isLogin = false ;
			} 
		} 
		
		 // The success path shows a toast, posts a cart event, records first login and turns on
		 // auto-login. errorName is cleared only when it matches this user, so a captcha mark
		 // recorded for another name survives.
		 if (GlobalConfig.isLogin) {// 登陆成功
				ToastUtils.showMiddleToast(mContext, null, "登录成功");
				EventUtils.post(new EventShopCart());// 登陆成功调用
				LoginManager.setFirstLogin(mContext);

				LoginActivity.setAutoLogin(true);
				if (mUserName.equals(GlobalConfig.getInstance().errorName)) {
					GlobalConfig.getInstance().errorName = "";
				}
				// 重置第三方登录的标志位
				PreferenceUtils.setBooleanValue("third_login_flag", false);
				// The profile is stored before the IM event, which carries profileId as its
				// username.
				UserProfileUpdateUtils.updateConfiguserProfile(result);
				EventIM eventIM = new EventIM();
				eventIM.username = result.profileId;
				EventUtils.post(eventIM);
				UserProfileUpdateUtils.updateUserNamePassWord(mContext.getApplicationContext(),mUserName);
				
				/* ----------用于plus登陆----------- */
				HashMap<String, String> cookiemap =  GlobalConfig.getInstance().cookieMap;
				// DYN_USER_ID and SCN are read from GlobalConfig's cookie map, and SCN is passed
				// twice to the plus broadcast.
				userId = cookiemap.get("DYN_USER_ID");
				scn = cookiemap.get("SCN");
				PlusLoginUtils.sendLoginPlusBroadcast(mContext, userId, scn, scn, result.nickName ,result.memberIcon);
			}else{

				if ("E001".equalsIgnoreCase(result.failCode)) {
				} else if ("E002".equalsIgnoreCase(result.failCode)) {
					// E002 offers registration instead of a toast. Other codes toast failReason,
					// which is still empty when isSuccess was neither Y nor N.
					showNoRegisterDialog(result.failReason);
				} else {
					ToastUtils.showMiddleToast(mContext, null, failReason);
				}
			}
	}
	
	private void dispatchClass() {
		// When jumpToTargetClass is true, the launching intent is retargeted to targetClassName
		// and started with its extras intact. Otherwise the activity returns result code 1 with
		// action loginSuccess and the original className. Both branches then finish the activity.
		if(((Activity)mContext).getIntent().getBooleanExtra("jumpToTargetClass", false)){
			/*
			 * 跳转到指定的 activity，应该不带 result
			 */
			Intent jumpIntent = ((Activity)mContext).getIntent();
			jumpIntent.setClassName(mContext, ((Activity)mContext).getIntent().getStringExtra("targetClassName"));
			mContext.startActivity(jumpIntent);
			finishLogin();
		} else {
			String className = ((Activity)mContext).getIntent().getStringExtra("className");
			Intent intent = new Intent();
			intent.putExtra("className", className);
			intent.setAction("loginSuccess");
			((Activity)mContext).setResult(1, intent);// 登录成功
			finishLogin();
		}
	}
	
	private void finishLogin() {
		// LoginActivity gets its animated finish, and any other activity gets a plain finish.
		if (mContext instanceof LoginActivity) {
			((LoginActivity)mContext).finishWithAnim();
		} else {
			((Activity)mContext).finish();
		}
	}
	
	private Dialog noRegisterDialog;
	
	private void showNoRegisterDialog(String failReason) {
		// The dialog is built once and then reshown, so a later E002 keeps the first message even
		// if failReason differs.
		if(noRegisterDialog != null){
			noRegisterDialog.show();
			return;
		}
		String title = "温馨提示";
		// Falls back to a default prompt when the server gives no reason.
		String message = TextUtils.isEmpty(failReason) ? "手机号未注册，是否注册?" : failReason;
		noRegisterDialog = CustomDialogUtil.showInfoDialog(mContext, title,
				message, mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}, mContext.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						goRegister();
					}
				});
	}
	
	private void goRegister() {
		// The login name is prefilled as the mobile number, and request code 101 lets the calling
		// activity recognise the result.
		Intent intent = new Intent(mContext, NewRegisterActivity.class);
		intent.putExtra("BUNDLE_REGISTER_MOBILE", mUserName);
		((Activity) mContext).startActivityForResult(intent, 101);
	}
}
