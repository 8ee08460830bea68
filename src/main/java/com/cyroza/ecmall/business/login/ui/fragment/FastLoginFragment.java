/*
 * Phone-number and SMS-code login screen. Watchers on the phone field, the SMS code field and an
 * optional image captcha recompute whether the phone is a valid mobile number and whether each
 * button may be enabled. The get-code button sends FastLoginTask with type "1". Its reply can
 * reveal the captcha, start a 120-second countdown or show a failure reason. Submit sends the same
 * task with type "2" and, on login success, finishes the host activity with RESULT_OK. On view
 * creation an agreement list is also loaded into the tag layout, whose tags open the matching
 * protocol page.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyroza.ecmall.business.login.adapter.LoginAccountAgreeAdapter;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.ClearEditText;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.FastLoginTask;
import com.cyroza.ecmall.business.login.task.RequestGomeAccountTask;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.PhoneFormatHelper;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.util.RegexUtils;

import java.util.List;
import java.util.Locale;

public class FastLoginFragment extends Fragment implements TagFlowLayout.OnTagClickListener, View.OnClickListener {
    /**
     * Passed as the type argument of the agreement-list request.
     */
    private String mType = "register";
    private TagFlowLayout mTagFlowLayout;
    private ClearEditText mPhoneNum;
    private ClearEditText mPhoneCode;
    private CustomCaptchaLayout mGetCaptcha;
    private PhoneFormatHelper mPhoneFormatHelper;
    private Button mGetCode;
    private CountDownTimer mTimer;
    /**
     * True while the countdown runs; setCodeEnable combines it with mIsMobileNum.
     */
    private boolean mIsCountDown;
    /**
     * Recomputed after each phone-field change: true only when the helper's value is non-empty and
     * passes RegexUtils.isMobile.
     */
    private boolean mIsMobileNum;
    private Button mSubmit;
    /**
     * Filled by the agreement request; onTagClick indexes it by tag position.
     */
    private List<MyGomeQuickAccountBean> contentList;
    private StoreLineView phoneLineView,verifyCodeLineView;
    /**
     * Each of these flags lets its field's underline animation (phone, SMS code, captcha) run
     * once, when that field first reaches length 1.
     */
    private boolean phoneFirstInput = true;
    private boolean verifyCodeFirstInput = true; //是否是第一次输入验证码
    private boolean codeFirstInput = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fast_fragment, container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTagFlowLayout = (TagFlowLayout) view.findViewById(R.id.fast_login_pro_parent);
        mTagFlowLayout.setOnClickListener(this);
        mTagFlowLayout.setOnTagClickListener(this);
        mTagFlowLayout.setMaxSelectCount(1);
        mPhoneNum = (ClearEditText)view.findViewById(R.id.fast_login_mobile_number);
        mPhoneCode = (ClearEditText)view.findViewById(R.id.fast_login_verify_code);
        mGetCode = (Button)view.findViewById(R.id.fast_login_get_code);
        phoneLineView = (StoreLineView)view.findViewById(R.id.phone_line_view);
        verifyCodeLineView = (StoreLineView)view.findViewById(R.id.verify_code_line_view);
        mGetCaptcha = (CustomCaptchaLayout) view.findViewById(R.id.fast_login_code);
        // The captcha layout gets the "fastLogin" type and starts hidden; it is shown only when a
        // get-code reply sets isNeedCaptcha.
        mGetCaptcha.setmCodeType("fastLogin");
        mGetCaptcha.setVisibility(View.GONE);
        // The number is always read through this helper's getEditTextValue, not the raw field
        // text, both for validation and for the requests.
        mPhoneFormatHelper = new PhoneFormatHelper(mPhoneNum);
        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneFirstInput){
                    if (mPhoneNum.getText().toString().length() == 1) {
                        phoneFirstInput = false;
                        phoneLineView.startAnimation();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobileNum = mPhoneFormatHelper.getEditTextValue();
                mIsMobileNum = (!TextUtils.isEmpty(mobileNum) && RegexUtils.isMobile(mobileNum));
                // Both buttons depend on mIsMobileNum, so both are refreshed; setCodeEnable still
                // keeps get-code disabled during a countdown.
                setButtonEnable();
                setCodeEnable();
            }
        });

        mGetCaptcha.setCodeEditTextChangedListener(new CustomCaptchaLayout.CodeEditTextChangedListener() {
            @Override
            public void EditTextChange() {
                if (codeFirstInput){
                    if (mGetCaptcha.getmCaptchaCodeEditText().length()==1){
                        codeFirstInput = false;
                        mGetCaptcha.getmCaptchaCodeLineView().startAnimation();
                    }
                }
                // Captcha edits only affect the submit button.
                setButtonEnable();
            }
        });
        mPhoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (verifyCodeFirstInput){
                    if (mPhoneCode.getText().toString().length() == 1) {
                        verifyCodeFirstInput = false;
                        verifyCodeLineView.startAnimation();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The SMS code field only affects the submit button; the get-code button ignores
                // it.
                setButtonEnable();
            }
        });
        mSubmit = (Button)view.findViewById(R.id.fast_login_submit);
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // Runs on every view creation, so a recreated view reloads the agreement list.
        requestGomeServiceAgree();
    }

    /**
     * Submit needs a non-empty SMS code and a valid phone, plus non-empty captcha text while the
     * captcha is visible. Example: valid phone, code "1234" and a visible but empty captcha leave
     * it disabled.
     */
    private void setButtonEnable() {
        boolean isEnable = true;
        if (mGetCaptcha.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mGetCaptcha.getmCaptchaCodeEditText()) || TextUtils.isEmpty(mPhoneCode.getText().toString()) || !mIsMobileNum) {
                isEnable = false;
            }
        }else{
            if (TextUtils.isEmpty(mPhoneCode.getText().toString()) || !mIsMobileNum) {
                isEnable = false;
            }
        }
        mSubmit.setEnabled(isEnable);
    }

    private void requestGomeServiceAgree(){
        RequestGomeAccountTask task = new RequestGomeAccountTask(getActivity(),false,mType){
            @Override
            public void updateUI(MyGomeQuickAccountAllBean bean) {
                super.updateUI(bean);
                // A null bean shows a load-failure toast; an empty or null list leaves the tag
                // layout without an adapter.
                if (bean!=null){
                    contentList = bean.contentList;
                    if (contentList!=null&&contentList.size()>0){
                        // The result arrives asynchronously, so the fragment may already be
                        // detached; without an activity the adapter is skipped.
                        if (getActivity()!=null){
                            LoginAccountAgreeAdapter mLoginAccountAgreeAdapter = new LoginAccountAgreeAdapter(getActivity(),mTagFlowLayout,bean.contentList);
                            mTagFlowLayout.setAdapter(mLoginAccountAgreeAdapter);
                        }
                    }
                }else{
                    ToastUtils.showToast(getActivity(),R.string.data_load_fail_exception);
                }
            }
        };
        task.exec();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fast_login_get_code) {      //点击获取验证码
                // Captcha text is sent only while the captcha is visible; otherwise an empty
                // string goes out.
                String codeValue = "";
                if (mGetCaptcha.getVisibility() == View.VISIBLE) {
                    codeValue = mGetCaptcha.getmCaptchaCodeEditText();
                }
                FastLoginTask task = new FastLoginTask(getActivity(), mPhoneFormatHelper.getEditTextValue(), mPhoneCode.getText().toString(), codeValue, "1") {
                    @Override
                    public void onPost(boolean result, UserProfile t, String errMessage) {
                        super.onPost(result, t, errMessage);
                        // A null reply is ignored. isNeedCaptcha is checked first: the captcha is
                        // shown and refreshed and submit is re-evaluated, but no countdown starts.
                        if (t!=null){
                            if(t.isNeedCaptcha){
                                mGetCaptcha.setVisibility(View.VISIBLE);
                                mGetCaptcha.getCaptcha();
                                setButtonEnable();
                            }else if ("Y".equalsIgnoreCase(t.isSuccess)){
                                mGetCaptcha.setVisibility(View.GONE);
                                ToastUtils.showToast(getActivity(),"短信验证码已发送!");
                                // A successful send locks the get-code button for 120 seconds.
                                updatePhoneCodeUI(120);
                            }else{
                                ToastUtils.showToast(getActivity(),t.failReason);
                            }
                        }
                    }
                };
                task.exec();
        } else if (id == R.id.fast_login_submit) {    //点击提交验证码
                String code = "";
                if (mGetCaptcha.getVisibility() == View.VISIBLE) {
                    code = mGetCaptcha.getmCaptchaCodeEditText();
                }
                // This override handles only login success; the type "2" request carries the same
                // phone, SMS code and captcha values as the get-code request.
                FastLoginTask loginTask = new FastLoginTask(getActivity(), mPhoneFormatHelper.getEditTextValue(), mPhoneCode.getText().toString(), code, "2") {
                    @Override
                    protected void onLoginSuccess() {
                        // The fragment may have been detached before the login finished, so the
                        // activity is null-checked.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                };
                loginTask.exec();
        }
    }

    //协议的点击事件
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // position indexes contentList directly; an adapter exists only after a non-empty list was
        // stored, so taps arrive only then.
        MyGomeQuickAccountBean myGomeQuickAccount = contentList.get(position);
        LoginJumpUtils.startProtocolAc(getActivity(),myGomeQuickAccount);
        return true;
    }

    /**
     * 获取验证码抽出方法
     *
     * @param leftTime 秒
     */
    public void updatePhoneCodeUI(int leftTime) {
        // A non-positive time resets the label and button at once, without creating a timer.
        if (leftTime <= 0) {
            mIsCountDown = false;
            mGetCode.setText("获取验证码");
            setCodeEnable();
            return;
        }
        mIsCountDown = true;
        mGetCode.setEnabled(false);
        // Locale.CHINA fixes the number format, so 120 shows as "120s".
        mGetCode.setText(String.format(Locale.CHINA, "%ds", leftTime));
        // Runs for leftTime*1000 ms, ticking each 1000 ms; count starts at leftTime and drops by
        // one per tick. For 120 that gives 120000 ms and labels "119s", "118s" and so on.
        mTimer = new CountDownTimer(leftTime * 1000, 1000) {
            private int count = leftTime;

            @Override
            public void onTick(long millisUntilFinished) {
                count--;
                mGetCode.setText(String.format(Locale.CHINA, "%ds", count));
            }

            @Override
            public void onFinish() {
                // Clears the countdown flag before setCodeEnable so the button can be enabled
                // again if the phone is still valid.
                mIsCountDown = false;
                mGetCode.setText("获取验证码");
                setCodeEnable();
            }
        };
        mTimer.start();
    }

    public void setCodeEnable() {
        // Example: with a valid number but a countdown running, the button stays disabled.
        mGetCode.setEnabled(mIsMobileNum && !mIsCountDown);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops tick and finish callbacks from updating the button after the fragment
        // is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
