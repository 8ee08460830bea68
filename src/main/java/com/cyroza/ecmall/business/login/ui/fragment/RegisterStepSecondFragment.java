/*
 * Runs the second registration step. It masks and shows the mobile number from the fragment
 * arguments, then collects the SMS code, password and optional referral code into one
 * NewRegisterBean and submits it. Text-change callbacks write each field into the bean and decide
 * whether submit is enabled. Asking for a new SMS code can reveal an image-captcha layout, whose
 * input goes with the next request. A successful registration stores login state from the session
 * cookies, then asks the host NewRegisterActivity to move on if the account is activated.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.bean.CheckNeedCaptcha;
import com.cyroza.ecmall.business.login.bean.NewRegisterBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.CheckIsNeedCaptchaTask;
import com.cyroza.ecmall.business.login.task.GetMobileVerifyCodeTask;
import com.cyroza.ecmall.business.login.task.NewRegisterTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginManager;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.util.LoginTimerUtil;
import com.cyroza.ecmall.business.login.util.PlusLoginUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.business.login.view.PasswordVisibleImageView;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.event.EventShopCart;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.common.event.EventUtils;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.util.KeyBoardUtils;

import java.util.Map;

public class RegisterStepSecondFragment extends Fragment implements View.OnClickListener, TextWatcher {

	// 11 代表新注册的获取验证码
	private static String GET_CODE_TYPE_NEW_REGISTER = "11";
	private static String VERIFY_CODE_TYPE_NEW_REGISTER = "11";

	private TextView mobileText;
	private EditText codeEdit;
	private Button getCodeButton;
	private PasswordEditText passwordEdit;
	private EditText recommendCode;
	private Button submitButton;
	private LoginTimerUtil timerUtil;

	private String mobileNumber;

	/**
	 * 验证码的布局
	 **/
	private CustomCaptchaLayout customCaptchaLayout;

	/**
	 * Single bean shared by the text watcher, the submit path and success(). It carries mobile,
	 * code, password and referral code to NewRegisterTask.
	 */
	private NewRegisterBean newRegisterBean = new NewRegisterBean();

	/**
	 * Cached after the first inflate, so coming back to this fragment reuses the same views and
	 * the text already entered.
	 */
	private View rootView;

	public static RegisterStepSecondFragment newInstance() {
		RegisterStepSecondFragment fragment = new RegisterStepSecondFragment();

		return fragment;
	}

	/**
	 * Assigned in every onCreateView. setAutoLogin reads it, so registration must not finish
	 * before the view has been created.
	 */
	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.new_register_step2_layout, null);
			initParams();
			initView(rootView);
			initListener();
		} else {
			// A cached view may still be attached to its old container, and adding it again would
			// throw, so that parent's children are removed first.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeAllViews();
			}
		}
		sp = PreferenceUtils.getSharePreferfence(getActivity().getApplicationContext());
		return rootView;
	}

	private void initParams() {
		// Requires arguments to be set; without a Bundle, getArguments returns null and this
		// throws.
		mobileNumber = getArguments().getString("BUNDLE_REGISTER_MOBILE");
		newRegisterBean.mobile = mobileNumber;
		if (getActivity() != null) {
			// Pre-fills the referral field later in initView; the cast assumes the host is
			// NewRegisterActivity.
			newRegisterBean.recommendCode = ((NewRegisterActivity) getActivity()).getReferralCode();
		}
	}

	private void initView(View rootView) {
		((TextView) rootView.findViewById(R.id.tv_page_title)).setText("注册");
		mobileText = (TextView) rootView.findViewById(R.id.new_register_mobile_text);
		try {
			// The prefix length works out to 3, so 12345678901 becomes 123****8901. A number
			// shorter than 7 characters throws, is logged, and the label keeps its layout text.
			String s = mobileNumber.substring(0, mobileNumber.length() - mobileNumber.substring(3).length()) + "****"
					+ mobileNumber.substring(7);
			mobileText.setText(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		codeEdit = (EditText) rootView.findViewById(R.id.new_register_code_edit);
		getCodeButton = (Button) rootView.findViewById(R.id.new_register_get_code_button);
		passwordEdit = (PasswordEditText) rootView.findViewById(R.id.new_register_password_edit);
		submitButton = (Button) rootView.findViewById(R.id.new_register_submit_button);
		KeyBoardUtils.showSoftKeyboard(getActivity(), codeEdit);
		recommendCode = (EditText) rootView.findViewById(R.id.new_register_relevance_phone_recommend_code);
		if (!TextUtils.isEmpty(newRegisterBean.recommendCode)) {
			recommendCode.setText(newRegisterBean.recommendCode);
		}
		timerUtil = new LoginTimerUtil(getActivity(), getCodeButton);
		// The countdown on the get-code button starts as soon as the page opens, before any resend
		// from this fragment.
		timerUtil.startTimer();

		customCaptchaLayout = (CustomCaptchaLayout) rootView.findViewById(R.id.new_register_code);
		customCaptchaLayout.setmCodeType("fastRegister");

		PasswordVisibleImageView passwordVisibleImageView = (PasswordVisibleImageView) rootView.findViewById(R.id.login_edit_visible);
		passwordVisibleImageView.setPasswordEditText(passwordEdit);
	}

	private void initListener() {
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		codeEdit.addTextChangedListener(this);// 设置短信验证码的监听
		passwordEdit.addTextChangedListener(this);
	}

	private String getmCaptchaCodeEditText() {
		// Yields an empty string when there is no captcha layout, so the SMS request never gets a
		// null captcha value.
		return customCaptchaLayout != null ? customCaptchaLayout.getmCaptchaCodeEditText() : "";
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Both text fields share this one watcher, so the field holding focus decides which bean
		// property is refreshed. The password is read through getString rather than getText.
		if (passwordEdit.hasFocus()) {
			String s1 = passwordEdit.getString();
			newRegisterBean.passWord = s1;
		} else if (recommendCode.hasFocus()) {

			String s1 = recommendCode.getText().toString().trim();
			newRegisterBean.recommendCode = s1;
		} else if (codeEdit.hasFocus()) {

			String s1 = codeEdit.getText().toString().trim();
			newRegisterBean.verifyCodeCode = s1;
		}
		setButtonEnable();
	}

	private void setButtonEnable() {
		// Submit needs a non-empty code and a password of at least 6 characters; 5 characters
		// keeps it disabled. The 20-character upper limit is only checked on submit.
		if (!TextUtils.isEmpty(newRegisterBean.verifyCodeCode)
				&& !TextUtils.isEmpty(newRegisterBean.passWord)
				&& newRegisterBean.passWord.length() >= 6) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_register_get_code_button) {
			getVerifyCode();
		} else if (v.getId() == R.id.new_register_submit_button) {
			clickSubmitButton();
		}
	}

	//获取短信验证码
	private void getVerifyCode() {
		// The captcha text is read when the task is built, so whatever is typed in the captcha
		// layout at click time is sent.
		new GetMobileVerifyCodeTask(getActivity(), mobileNumber, getmCaptchaCodeEditText(), GET_CODE_TYPE_NEW_REGISTER) {
			@Override
			public void onPost(boolean success, BaseResponse result, String errorMessage) {
				if (!success) {
					// With no response object, default failure handling runs and the server is
					// then asked whether a captcha is needed.
					if (result == null) {
						super.onPost(success, result, errorMessage);
						RegisterStepSecondFragment.this.checkIsNeedCaptha();
					} else {
						String failResult = result.failCode;
						// For failCode E003 the captcha layout is shown and a fresh image fetched,
						// skipping the default failure handling.
						if ("E003".equals(failResult)) {
							customCaptchaLayout.setVisibility(View.VISIBLE);
							customCaptchaLayout.getCaptcha();
						} else if ("E000".equals(failResult)) {
							String faliReasion = result.failReason;
							if (TextUtils.isEmpty(faliReasion)) {
								faliReasion = "图片验证码错误，请重新输入！";
							}
							ToastUtils.showMiddleToast(RegisterStepSecondFragment.this.getActivity(), "", faliReasion);
							customCaptchaLayout.setVisibility(View.VISIBLE);
							customCaptchaLayout.getCaptcha();
						} else {
							super.onPost(success, result, errorMessage);
							RegisterStepSecondFragment.this.checkIsNeedCaptha();
						}
					}
				} else {
					super.onPost(success, result, errorMessage);
					ToastUtils.showMiddleToast(RegisterStepSecondFragment.this.getActivity(), "", "短信验证码已发送!");
					// Only a successful send restarts the countdown.
					timerUtil.startTimer();
				}
			}
		}.exec(true);
	}

	//判断短信验证码接口是否需要图片验证码
	private void checkIsNeedCaptha() {
		CheckIsNeedCaptchaTask checkIsNeedCaptchaTask = new CheckIsNeedCaptchaTask(getActivity(), "c") {
			@Override
			public void onPost(boolean success, CheckNeedCaptcha result, String errorMessage) {
				super.onPost(success, result, errorMessage);
				// A null result hides the captcha layout, the same as any answer other than Y.
				// Either way, submit enablement is recomputed.
				if (result != null) {
					if ("Y".equals(result.isNeedCaptcha)) {
						customCaptchaLayout.setVisibility(View.VISIBLE);
						customCaptchaLayout.getCaptcha();
					} else {
						customCaptchaLayout.setVisibility(View.GONE);
					}
				} else {
					customCaptchaLayout.setVisibility(View.GONE);
				}
				RegisterStepSecondFragment.this.setButtonEnable();
			}
		};
		checkIsNeedCaptchaTask.exec();
	}


	// 判断密码长度
	private boolean verifyPasswordLength(String password) {
		// Accepts 6 to 20 characters inclusive; null or empty fails with the same toast.
		if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
			ToastUtils.showMiddleToast(getActivity(), getString(R.string.input_right_password));
			return false;
		}
		return true;
	}

	private void clickSubmitButton() {// 立即注册事件

		// The code is checked from the field itself. An empty value stops here with a hint toast,
		// before the password is examined.
		String codeString = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(codeString)) {
			ToastUtils.showMiddleToast(getActivity(), getResources().getString(R.string.login_msg_code_hit));
			return;
		}
		// The password comes from the bean as filled by onTextChanged, not from the field.
		String passWordString = newRegisterBean.passWord;
		if (verifyPasswordLength(passWordString)) {

			// The referral field is re-read at submit, overriding what onTextChanged stored; an
			// empty field sends an empty string.
			if (recommendCode != null && recommendCode.getText() != null && !TextUtils.isEmpty(recommendCode.getText().toString())) {
				newRegisterBean.recommendCode = recommendCode.getText().toString();
			} else {
				newRegisterBean.recommendCode = "";
			}

			// The device MAC and IMEI are added to the bean just before the request is built.
			newRegisterBean.phoneMac = MobileDeviceUtil.getInstance(getActivity().getApplicationContext()).getMacAddress();
			newRegisterBean.phoneImei = MobileDeviceUtil.getInstance(getActivity().getApplicationContext()).getMobileImei();

			new NewRegisterTask(getActivity(), newRegisterBean) {
				@Override
				public void onPost(boolean success, UserProfile result, String errorMessage) {
					super.onPost(success, result, errorMessage);

					// A null profile means the request returned no data, which is shown as a load
					// failure.
					if (result == null) {
						ToastUtils.showMiddleToast(RegisterStepSecondFragment.this.getActivity(), "",
								RegisterStepSecondFragment.this.getString(R.string.data_load_fail_exception));
					} else {
						String isSuccess = result.isSuccess;
						// Compared case-insensitively. N clears both global flags and shows
						// failReason if there is one; a value other than N or Y does nothing
						// further.
						if ("N".equalsIgnoreCase(isSuccess)) {
							String failResult = result.failReason;
							GlobalConfig.isRegister = false;
							GlobalConfig.isLogin = false;
							if (failResult != null && !failResult.equals("")) {
								ToastUtils.showMiddleToast(RegisterStepSecondFragment.this.getActivity(), null, failResult);
							}
						} else if ("Y".equalsIgnoreCase(isSuccess)) {
							// Registration also logs the user in. The user id and SCN must already
							// be in the global cookie map; otherwise a login-failure toast is
							// shown and success() is skipped.
							Map<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
							String userId = cookieMap.get("DYN_USER_ID");
							String scn = cookieMap.get("SCN");

							if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(scn)
									|| TextUtils.isEmpty(scn)) {
								ToastUtils.showMiddleToast(RegisterStepSecondFragment.this.getActivity(), null, "登录失败");
							} else {
								RegisterStepSecondFragment.this.success(result, userId, scn);
							}
						}
					}
				}
			}.exec(true);
		}
	}


	/**
	 * Marks the app registered and logged in, then notifies the shop cart via an event and turns
	 * on auto-login. It also records first login, saves the profile and mobile, and broadcasts the
	 * login with scn passed as two arguments.
	 */
	private void success(UserProfile userProfile, String userId, String scn) {
		ToastUtils.showMiddleToast(getActivity(), "注册成功");
		GlobalConfig.isRegister = true;
		GlobalConfig.isLogin = true;
		if (GlobalConfig.isLogin) {
			EventUtils.post(new EventShopCart());
			setAutoLogin(true);
			LoginManager.setFirstLogin(getActivity());
			UserProfileUpdateUtils.updateConfiguserProfile(userProfile);
			UserProfileUpdateUtils.updateUserNamePassWord(getActivity().getApplicationContext(), newRegisterBean.mobile);
			PlusLoginUtils.sendLoginPlusBroadcast(getActivity(), userId, scn, scn, userProfile.nickName, userProfile.memberIcon);
			// Only Y moves to the next page; N or any other value leaves the user on this step.
			if ("N".equalsIgnoreCase(userProfile.isActivated)) {
				// 未激活，不进入下一步
			} else if ("Y".equalsIgnoreCase(userProfile.isActivated)) {
				// 已激活
				nextStep();
			}
		}
	}

	// 设置自动登录
	public void setAutoLogin(boolean isAutoLogin) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isAutoLogin", isAutoLogin);
		// commit writes synchronously, so the flag is stored before the login bookkeeping that
		// follows.
		editor.commit();
	}

	private void nextStep() {
		// An empty Bundle is passed, and nothing happens if the host is not NewRegisterActivity.
		Bundle out = new Bundle();
		Activity activity = getActivity();
		if (activity instanceof NewRegisterActivity) {
			((NewRegisterActivity) activity).nextStep(out);
		}
	}


}
