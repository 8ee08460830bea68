/*
 * Lets a store-card member reset a password from a card number or username and a phone number. The
 * Next button is enabled only while both trimmed fields are non-empty, which a single shared text
 * watcher checks on every edit. handleLogin then checks network, the two fields and the phone
 * format, and asks for confirmation, and the confirm button runs PasswordResetTask with the stored
 * mUsername and mPhone. The task's onPost either opens a success dialog that leads to the
 * store-member login screen, opens a dialog pointing to password retrieval when the failure code
 * is "3004", or shows toasts. The fields mUsername, mPhone and mDialog connect these steps, and a
 * child result code of 2 is passed up before this screen closes.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.business.login.bean.VerificationCodeBean;
import com.cyroza.ecmall.business.login.task.PasswordResetTask;
import com.cyroza.ecmall.business.login.util.CallPhoneDialogUtil;
import com.cyroza.ecmall.business.login.util.DialogUtil;
import com.cyroza.ecmall.business.login.util.PasswordSureOneDialog;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.view.DialogUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.util.NetUtils;
import com.cyroza.mobile.frame.util.PhoneUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordResetActivity extends AbsSubActivity implements
		View.OnClickListener {
	private EditText mUsernameEdit;
	private EditText loginPhoneEdit;
	private TextView tvFindPwd;
	private Button btnNext;
	private TextView mInstruction;
	/**
	 * Phone number shown in colored text in the instruction, and the number the instruction's
	 * click handler offers to call.
	 */
	private String mInstructionStr = "400-000-0000";
	private String mUsername;
	private String mPhone;
	/**
	 * Set only by the task's onPost; both button listeners act only when it is non-null.
	 */
	private Dialog mDialog;
	private String mResetTitle = "会员卡新密码会短信发送到您门店存留手机号上，请注意查收";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localOnCreate();
	}

	/**
	 * setContentView must come before initView so findViewById can resolve the views, and initView
	 * must come before initListener because it assigns btnNext.
	 */
	protected void localOnCreate() {
		setContentView(R.layout.mygome_password_reset_login);

		initParams();

		initView();

		initListener();

		loadData();
	}

	private void loadData() {

	}

	private void initListener() {

		btnNext.setOnClickListener(this);

	}

	private void initView() {
		initTitle();
		mInstruction = ((TextView) findViewById(R.id.tv_instruction));
		btnNext = ((Button) findViewById(R.id.next_button));
		mUsernameEdit = ((EditText) findViewById(R.id.login_username_edit));
		loginPhoneEdit = ((EditText) findViewById(R.id.login_password_edit));
		// Built as HTML so the phone number appears in its own font color after the message
		// resource.
		mInstruction.setText(Html.fromHtml(getString(R.string.login_member_password_reset_msg)
				+"\n<font color='#78BEE9'>"
				+ mInstructionStr
				+ "</font>"));
		mInstruction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallPhoneDialogUtil callUtil = new CallPhoneDialogUtil();
				callUtil.showCallPhoneDialog(PasswordResetActivity.this,
						mInstructionStr);
			}
		});

		tvFindPwd = (TextView) findViewById(R.id.tv_find_pwd);
		tvFindPwd.setOnClickListener(this);

		// One watcher serves both fields, so editing either one re-evaluates the Next button.
		PasswordTextWatcher passwordTextWatcher = new PasswordTextWatcher();
		mUsernameEdit.addTextChangedListener(passwordTextWatcher);
		loginPhoneEdit.addTextChangedListener(passwordTextWatcher);
	}

	private void initTitle() {
		addTitleLeft(new TitleLeftTemplateBack(this,
				new TitleLeftTemplateBack.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				}));
		setHideLine(true);
		((TextView) findViewById(R.id.tv_page_title)).setText("门店会员忘记密码");
	}

	private void initParams() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next_button) {
			handleLogin();
		} else if (v.getId() == R.id.tv_find_pwd) {
			Intent intent = new Intent(this,
					RetrievePasswordStep2Activity.class);
			// Request code 100; onActivityResult reacts to the result code only, not to this
			// request code.
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Accepts either a landline (a 0, then "10", "2" plus one digit, or a three-digit code
	 * starting 3-9, then up to three dashes or spaces, then 7 or 8 digits) or a mobile number (an
	 * optional 0, then "1" and ten more digits). For example, "13812345678" matches the second
	 * branch, and "010-12345678" matches the first.
	 */
	public static boolean isPhone(String mobile_numer) {
		// 判断电话或手机格式
		String strPattern = "^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[0-9]\\d{9})$";
		return isBase(mobile_numer, strPattern);
	}

	/**
	 * matches() requires the whole string to fit the pattern, and the pattern is compiled again on
	 * every call. The input must be non-null; handleLogin ensures this because it rejects empty
	 * phone text before calling isPhone.
	 */
	private static boolean isBase(String mobile, String strPattern) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		p = Pattern.compile(strPattern);
		m = p.matcher(mobile);
		b = m.matches();
		return b;
	}


	private void handleLogin() {
		// These getters also store the trimmed text in mUsername and mPhone, which the confirm
		// listener and the success dialog read later.
		mUsername = getUserName();
		mPhone = getUserPhone();
		// 输入有误
		if (!NetUtils.isNetAvailable(this) || TextUtils.isEmpty(mUsername)
				|| TextUtils.isEmpty(mPhone)) {
			// This branch runs only when at least one of getMessage's three conditions holds, so
			// getMessage returns a non-null message here.
			ToastUtils.showMiddleToast(this, null, getMessage().toString());
		} else {
			if (!isPhone(mPhone)) {
				ToastUtils.showMiddleToast(this, null, "请输入正确的手机格式");
			}else {
				// The "no" label is passed with rightListener, which only cancels, and the "yes"
				// label with leftListener, which starts the reset.
				DialogUtil.showDialog(this, null, getString(R.string.login_title),
						getString(R.string.login_no), rightListener,
						getString(R.string.login_yes), leftListener);
			}
		}
	}

	/**
	 * mUsername and mPhone are read when the button is clicked, so the task uses the values
	 * handleLogin stored just before.
	 */
	private DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			PasswordResetTask mAuthTask = new PasswordResetTask(
					PasswordResetActivity.this, true, mUsername, mPhone) {
				@Override
				public void onPost(boolean success, VerificationCodeBean result,
						String errorMessage) {
					super.onPost(success, result, errorMessage);
					// Success shows the confirmation dialog. A non-null result with fail code
					// "3004" shows its fail reason with a button to password retrieval. Anything
					// else shows the error message, plus a load-failure toast when there is no
					// result at all.
					if (success) {
						PasswordSureOneDialog sureUtil = new PasswordSureOneDialog();
						PasswordResetActivity.this.mDialog = sureUtil.showCallPhoneDialog(
								PasswordResetActivity.this, PasswordResetActivity.this.mResetTitle,
								PasswordResetActivity.this.mUsername, PasswordResetActivity.this.mPhone,
								new GomeLonginListener());
					} else if (result != null
							&& "3004".equals(result.getFailCode())) {
						PasswordSureOneDialog sureUtil = new PasswordSureOneDialog();
						PasswordResetActivity.this.mDialog = sureUtil.showDialog(
								PasswordResetActivity.this, "重要提示",
								result.getFailReason(), "前往找回密码",
								new goFindPwdListener());
					} else {
						ToastUtils.showMiddleToast(mContext, null,
								errorMessage);
						if (result == null) {
							ToastUtils
									.showMiddleToast(
											mContext,
											null,
											PasswordResetActivity.this.getString(R.string.data_load_fail_exception));
						}
					}
				}
			};
			mAuthTask.exec();
		}
	};

	private DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};


	/**
	 * Picks an action by keywords in the fail reason. The first match's positive button opens
	 * LoginActivity with the trimmed card number as "membercardNumber" and closes this screen; the
	 * second match offers a phone call. Any other reason does nothing, and the fail reason must
	 * not be null.
	 */
	private void dealFailReason(MemberLogin result) {
		if (result.getFailReason().contains("登录")) {
			DialogUtils.showInfoDialog(this, "门店会员卡", result.getFailReason(),
					"否", "是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intentLogin = new Intent(
									PasswordResetActivity.this,
									LoginActivity.class);
							intentLogin.putExtra("membercardNumber",
									mUsernameEdit.getText().toString().trim());
							startActivity(intentLogin);
							finish();
						}
					});
		} else if (result.getFailReason().contains("咨询客服")) {
			DialogUtils.showInfoDialog(this, "门店会员卡", result.getFailReason(),
					"否", "是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PhoneUtils.callPhone(PasswordResetActivity.this,
									"4000000000");
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 忘记密码监听事执器
	 * 
	 */
	public class goFindPwdListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// mDialog is non-null only after onPost has shown a dialog, and that dialog is
			// dismissed before moving to password retrieval.
			if (mDialog != null) {
				mDialog.dismiss();
				Intent intent = new Intent(PasswordResetActivity.this,
						RetrievePasswordStep2Activity.class);
				startActivityForResult(intent, 100);
			}
		}
	}

	/**
	 * 甄有过成为门店卡会员的现象监听事件
	 * 
	 */
	public class GomeLonginListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (mDialog != null) {
				mDialog.dismiss();
				Intent intent = new Intent(PasswordResetActivity.this,
						StoreMemberLoginActivity.class);
				startActivity(intent);
				// Sets the result before finish so the caller receives
				// MEMBER_RESET_PASSWORD_SUCCESS, while the store-member login screen is also
				// started.
				setResult(StoreMemberLoginActivity.MEMBER_RESET_PASSWORD_SUCCESS);
				finish();
			}
		}
	}

	private String getUserName() {
		mUsername = mUsernameEdit.getText().toString().trim();
		return mUsername;
	}

	/**
	 * Stores the trimmed phone text in mPhone and returns it, which is empty when only whitespace
	 * was typed.
	 */
	private String getUserPhone() {
		mPhone = loginPhoneEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(mPhone)) {
			mPhone = loginPhoneEdit.getText().toString().trim();
		}
		return mPhone;

	}

	/**
	 * Checks in priority order (username, then phone, then network) and returns null when none of
	 * them applies.
	 */
	public CharSequence getMessage() {
		CharSequence message = null;
		if (TextUtils.isEmpty(mUsername)) {
			message = getText(R.string.login_non_user);
		} else if (TextUtils.isEmpty(mPhone)) {
			message = getText(R.string.login_non_phone);
		} else if (!NetUtils.isNetAvailable(this)) {
			message = getText(R.string.login_non_network);
		}
		return message;
	}

	private class PasswordTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence c, int start, int before,
				int count) {
			updateButtonStatus();
		}

		@Override
		public void afterTextChanged(Editable c) {

		}

	}

	private void updateButtonStatus() {
		boolean enable = false;
		// Whitespace-only input counts as empty, so the button stays disabled until both fields
		// contain visible characters; before the first edit, the button keeps its state from the
		// layout.
		if (!TextUtils.isEmpty(mUsernameEdit.getText().toString().trim())
				&& !TextUtils
						.isEmpty(loginPhoneEdit.getText().toString().trim())) {
			enable = true;
		}
		btnNext.setEnabled(enable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 2 from either child launch is passed on to this screen's own caller,
		// and this screen then closes; other result codes leave it open.
		switch (resultCode) {
		case 2:
			setResult(resultCode);
			finish();
			break;
		default:
			break;
		}
	}

}
