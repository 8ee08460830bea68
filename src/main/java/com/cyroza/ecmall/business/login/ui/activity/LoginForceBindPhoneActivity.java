/*
 * Screen that makes the user bind a phone number by requesting an SMS verification code and then
 * submitting it, finishing with result 1 on success or 404 when the user backs out or skips. The
 * "identifyLevel" intent extra picks the flow: the value "2" sends both requests through the
 * GetMobileVerifyCodeTask/ConfirmMobileVerifyCodeTask pair and shows a skip action, while any
 * other value uses the force-bind task pair. Two text watchers keep the get-code and complete
 * buttons enabled only while the inputs have the right lengths. A successful code request starts a
 * 60-second countdown on the shared Timer, and isClicked keeps the get-code button disabled until
 * it ends.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.task.ConfirmMobileVerifyCodeTask;
import com.cyroza.ecmall.business.login.task.GetForceBindPhoneCodeTask;
import com.cyroza.ecmall.business.login.task.GetMobileVerifyCodeTask;
import com.cyroza.ecmall.business.login.task.SubmitForceBindPhoneCodeTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.ui.activity.BaseCommonActivity;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleMiddleTemplate;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateText;
import com.cyroza.ecmall.login.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class LoginForceBindPhoneActivity extends BaseCommonActivity implements
		View.OnClickListener {
	private EditText mEtPhoneNum, mEtPhoneCode;
	private Button mBtComplete;
	private TextView mTvGetPhoneCode;
	/**
	 * Used with matches(), so the whole input must be 11 digits starting with 1: "13800000000"
	 * passes, "23800000000" and "1380000000" fail.
	 */
	private Pattern p =Pattern.compile("1[0-9]{10}");
	/**
	 * Exactly six digits, such as "123456"; "12345" or "12a456" fail.
	 */
	private Pattern pCode =Pattern.compile("^\\d{6}$");
	/**
	 * Read once in initTitle; "2" (case-insensitive) selects the alternate tasks in getPhoneCode
	 * and bindPhoneNum.
	 */
	private String identifyLevel;
	/**
	 * True while a countdown runs, so typing in the phone field cannot re-enable the get-code
	 * button mid-countdown.
	 */
	private boolean isClicked=false;
	/**
	 * Shared by every countdown and cancelled in onDestroy; after that cancel it can no longer
	 * schedule tasks.
	 */
	private Timer timer=new Timer();
	/**
	 * Seconds left in the countdown, read and decremented only inside the UI-thread runnable.
	 */
	private int time=0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_force_bind_phone);
		initTitle();
		initView();
		initListener();
	}

	/**
	 * Both the back arrow and the optional skip action end the screen through failBack, so
	 * skipping reports the same result as backing out.
	 */
	private void initTitle() {
		addTitleLeft(new TitleLeftTemplateBack(this,
				new TitleLeftTemplateBack.OnClickListener() {

					@Override
					public void onClick(View view) {
						failBack();
					}
				}));
		addTitleMiddle(new TitleMiddleTemplate(this, "绑定手机号"));
		Intent intent=getIntent();
		if(intent!=null){
			identifyLevel=intent.getStringExtra("identifyLevel");
			if("2".equalsIgnoreCase(identifyLevel)){
				addTitleRight(new TitleRightTemplateText(this, "跳过",
						new TitleRightTemplateText.OnClickListener() {
							@Override
							public void onClick(View view) {
								failBack();
							}
						}));
			}
		}
	}

	private void initView() {
		mEtPhoneNum = (EditText) findViewById(R.id.et_gome_user_phone_phone_num);
		mEtPhoneCode = (EditText) findViewById(R.id.et_gome_user_phone_phone_code);
		mBtComplete = (Button) findViewById(R.id.btn_gome_user_phone_complete);
		mTvGetPhoneCode = (TextView) findViewById(R.id.tv_gome_user_phone_get_phone_code);
		// Stays disabled until the phone watcher sees an 11-character input.
		mTvGetPhoneCode.setEnabled(false);
	}

	private void initListener() {
		mTvGetPhoneCode.setOnClickListener(this);
		mBtComplete.setOnClickListener(this);
		mEtPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the raw length, so 11 characters of any kind enable the buttons; the digit
				// pattern is only checked on click.
				if (s.toString().length() == 11){
					// Keeps the get-code button disabled while a countdown runs, even after the
					// number is edited back to 11 characters.
					if(isClicked){
						mTvGetPhoneCode.setEnabled(false);
					}else{
						mTvGetPhoneCode.setEnabled(true);
					}
					// Re-checks the code field because this watcher fires only for phone edits;
					// otherwise a code typed first would leave complete disabled.
					String phoneCode=mEtPhoneCode.getText().toString().trim();
					if(!TextUtils.isEmpty(phoneCode)&&phoneCode.length() == 6){
						mBtComplete.setEnabled(true);
					}else{
						mBtComplete.setEnabled(false);
					}
				}else{
					mTvGetPhoneCode.setEnabled(false);
					mBtComplete.setEnabled(false);
				}
			}
		});
		mEtPhoneCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneNum=mEtPhoneNum.getText().toString().trim();
				// Mirrors the phone watcher: complete is enabled only when this field has 6
				// characters and the trimmed phone has 11.
				if(s.toString().length() == 6){
					if(!TextUtils.isEmpty(phoneNum)&&phoneNum.length()==11){
						mBtComplete.setEnabled(true);
					}else{
						mBtComplete.setEnabled(false);
					}
				}else{
					mBtComplete.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_gome_user_phone_get_phone_code) {
			onClickGetPhoneCode();
		} else if (id == R.id.btn_gome_user_phone_complete) {
			onClickPhoneComplete();
		}
	}

	private void onClickGetPhoneCode() {
		String mobile = mEtPhoneNum.getText().toString().trim();
		// The length check in the watcher is not enough; this regex also rejects non-digits and a
		// leading digit other than 1.
		if(p.matcher(mobile).matches()){
			getPhoneCode(mobile);
		}else{
			ToastUtils.showToast(this,"请输入正确的手机号");
		}
	}

	private void onClickPhoneComplete() {
		String phoneCode=mEtPhoneCode.getText().toString();
		String mobile=mEtPhoneNum.getText().toString().trim();
		if(TextUtils.isEmpty(phoneCode)){
			ToastUtils.showToast(this,"请填写验证码");
		}else if(!pCode.matcher(phoneCode.trim()).matches()){
			ToastUtils.showToast(this,"请填写正确格式的验证码");
		}else{
			bindPhoneNum(mobile,phoneCode);
		}
	}

	private void bindPhoneNum(String mobile, String phoneCode){
		// Both branches handle the response the same way: on success successBack closes the screen
		// and a toast is shown; on failure the server's failReason is shown, or a generic message
		// when it is absent.
		if("2".equalsIgnoreCase(identifyLevel)){
			ConfirmMobileVerifyCodeTask task=new ConfirmMobileVerifyCodeTask(this,mobile,"0",phoneCode){
				@Override
				public void onPost(boolean success, BaseResponse result, String errorMessage) {
					super.onPost(success, result, errorMessage);
					if(success){
						successBack();
						ToastUtils.showToast(LoginForceBindPhoneActivity.this,"绑定成功");
					}else if(result!=null && !TextUtils.isEmpty(result.failReason)){
						ToastUtils.showToast(LoginForceBindPhoneActivity.this,result.failReason);
					}else{
						ToastUtils.showToast(LoginForceBindPhoneActivity.this,"绑定失败请重新绑定");
					}
				}
			};
			task.exec();
		}else {
			SubmitForceBindPhoneCodeTask task = new SubmitForceBindPhoneCodeTask(
					this, true, phoneCode) {
				@Override
				public void onPost(boolean success, BaseResponse result, String errorMessage) {
					super.onPost(success, result, errorMessage);
					if (success) {
						successBack();
						ToastUtils.showToast(LoginForceBindPhoneActivity.this, "绑定成功");
					} else if (result != null && !TextUtils.isEmpty(result.failReason)) {
						ToastUtils.showToast(LoginForceBindPhoneActivity.this, result.failReason);
					} else {
						ToastUtils.showToast(LoginForceBindPhoneActivity.this, "绑定失败请重新绑定");
					}
				}
			};
			task.exec();
		}
	}

	private void getPhoneCode(String mobile){
		// The countdown starts only after a successful send response, not on the click itself.
		if("2".equalsIgnoreCase(identifyLevel)){
			GetMobileVerifyCodeTask task=new GetMobileVerifyCodeTask(this,mobile,"0"){
				@Override
				public void onPost(boolean success, BaseResponse result, String errorMessage) {
					super.onPost(success, result, errorMessage);
					if(success){
						startTimer();
					}else if(result!=null && !TextUtils.isEmpty(result.failReason)){
						ToastUtils.showToast(LoginForceBindPhoneActivity.this,result.failReason);
					}else{
						ToastUtils.showToast(LoginForceBindPhoneActivity.this,"获取验证码失败，请稍后重试！");
					}
				}
			};
			task.exec(true);
		}else {
			GetForceBindPhoneCodeTask task = new GetForceBindPhoneCodeTask(this, true, mobile) {
				@Override
				public void onPost(boolean success, BaseResponse result, String errorMessage) {
					super.onPost(success, result, errorMessage);
					if (success) {
						startTimer();
					} else if (result != null && !TextUtils.isEmpty(result.failReason)) {
						ToastUtils.showToast(LoginForceBindPhoneActivity.this, result.failReason);
					} else {
						ToastUtils.showToast(LoginForceBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
					}
				}
			};
			task.exec();
		}
	}

	private void startTimer(){
		// The response can arrive after the activity has been torn down; returning here avoids
		// touching its views and scheduling on a timer that onDestroy already cancelled.
		if (getSupportFragmentManager().isDestroyed()) {
			return;
		}
		// Set before scheduling so a phone edit during the countdown cannot re-enable the button.
		isClicked=true;
		mTvGetPhoneCode.setEnabled(false);
		TimerTask task=new TimerTask(){
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With time set to 60, the ticks show 60, 59 … 1. On the 61st tick time is
						// 0, so the label resets and the button is re-enabled.
						if (time<=0) {
							mTvGetPhoneCode.setText("获取验证码");
							mTvGetPhoneCode.setEnabled(true);
							isClicked=false;
							// Resolves to the enclosing TimerTask's cancel, which stops only this
							// countdown and leaves the shared Timer usable.
							cancel();
						} else {
							mTvGetPhoneCode.setText(time + "秒");
						}
						time--;
					}
				});
			}
		};
		time=60;
		// A delay of 0 makes the first tick, showing the full 60, run at once; later ticks follow
		// every 1000 ms.
		timer.schedule(task,0,1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key routes hardware back through failBack, so the caller gets 404
			// instead of the default result.
			failBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops any pending countdown ticks so they do not run after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	public void failBack() {
		// 404 marks the failed or skipped outcome, and successBack uses 1. The caller tells the
		// two outcomes apart by these codes.
		setResult(404);
		finish();
	}

	public void successBack(){
		setResult(1);
		finish();
	}
}
