/*
 * Runs the first step of mobile registration: it collects a phone number, agreement consent and,
 * when the server asks for one, an image captcha, then requests an SMS code. On creation it fills
 * the agreement tags and asks whether a captcha is needed, each through its own asynchronous task.
 * The flags isMobileRight, isAgree and isNeedCaptcha are shared state; every input change or task
 * result recomputes them and calls setButtonEnable. On success the trimmed number goes to
 * NewRegisterActivity.nextStep; if the number is already registered, a dialog can send it back to
 * the caller with result code 108.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.adapter.LoginAccountAgreeAdapter;
import com.cyroza.ecmall.business.login.bean.CheckNeedCaptcha;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.layout.ClearEditText;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.CheckIsNeedCaptchaTask;
import com.cyroza.ecmall.business.login.task.GetMobileVerifyCodeTask;
import com.cyroza.ecmall.business.login.task.RequestGomeAccountTask;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.PhoneFormatHelper;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.util.KeyBoardUtils;
import com.cyroza.mobile.frame.util.RegexUtils;

import java.util.List;

public class RegisterStepFirstFragment extends Fragment implements View.OnClickListener, TagFlowLayout.OnTagClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * Request type passed to GetMobileVerifyCodeTask when asking for the SMS code.
     */
    public static final String GET_CODE_TYPE_NEW_REGISTER = "11";

    private ClearEditText mobileEdit;
    private PhoneFormatHelper mPhoneFormatHelper;
    private Button getCodeButton;
    private CheckBox agreeCheckBox;
    private TagFlowLayout agreeText;
    private CustomCaptchaLayout customCaptchaLayout;

    private Dialog registeredMobileDialog;

    private String mobileNumber;
    /**
     * Starts false, so the get-code button stays disabled until afterTextChanged validates a
     * number.
     */
    private boolean isMobileRight = false;
    /**
     * Assumed true until onCheckedChanged reads the real checkbox state.
     */
    private boolean isAgree = true;
    /**
     * False until the captcha check returns; the "E003" failure branch of getVerifyCode can also
     * set it true.
     */
    private boolean isNeedCaptcha = false;

    private String mType = "register";// 注册

    /**
     * Filled by the agreement request; onTagClick indexes it by tag position, so it must match the
     * adapter's list.
     */
    private List<MyGomeQuickAccountBean> contentList;

    private LoginAccountAgreeAdapter mLoginAccountAgreeAdapter;
    private android.widget.TextView mTxtAgreeAccount;
    private SpannableString msp = null;

    public static RegisterStepFirstFragment newInstance() {
        RegisterStepFirstFragment registerStepOneFragment = new RegisterStepFirstFragment();
        return registerStepOneFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_register_step1_layout, null);

        // initParams must run before initListener, which prefills the edit field from
        // mobileNumber; initView must run first so the listeners have views to attach to.
        initParams();
        initView(view);
        initListener();
        requestGomeServiceAgree();
        checkIsNeedCaptha();

        return view;
    }

    private void requestGomeServiceAgree() {
        RequestGomeAccountTask task = new RequestGomeAccountTask(getActivity(), false, mType) {
            @Override
            public void updateUI(MyGomeQuickAccountAllBean myGomeQuickAccountAllBean) {
                super.updateUI(myGomeQuickAccountAllBean);

                // A null result shows a failure toast; an empty or null list leaves the tag layout
                // without an adapter.
                if (myGomeQuickAccountAllBean != null) {
                    contentList = myGomeQuickAccountAllBean.contentList;
                    if (contentList != null && contentList.size() > 0) {
                        mLoginAccountAgreeAdapter = new LoginAccountAgreeAdapter(getActivity(), agreeText, contentList);
                        agreeText.setAdapter(mLoginAccountAgreeAdapter);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), R.string.data_load_fail_exception);
                }
            }
        };
        task.exec();
    }

    private void initParams() {
        // The extra read here uses the same key that nextStep and backRegister write.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            if (intent.hasExtra("BUNDLE_REGISTER_MOBILE")) {
                mobileNumber = intent.getStringExtra("BUNDLE_REGISTER_MOBILE");
            }
        }
    }

    private void initView(View view) {
        android.widget.TextView titleText = (android.widget.TextView) view.findViewById(R.id.tv_page_title);
        titleText.setText("注册");

        mobileEdit = (ClearEditText) view.findViewById(R.id.new_register_mobile_edit);
        // The helper wraps the edit field; the number is always read through getEditTextValue
        // rather than the raw text.
        mPhoneFormatHelper = new PhoneFormatHelper(mobileEdit);
        getCodeButton = (Button) view.findViewById(R.id.new_register_get_code_button);

        agreeCheckBox = (CheckBox) view.findViewById(R.id.new_register_agree_check);
        agreeText = (TagFlowLayout) view.findViewById(R.id.new_register_agree_text);
        customCaptchaLayout = (CustomCaptchaLayout) view.findViewById(R.id.new_register_code);
        customCaptchaLayout.setmCodeType("fastRegister");

        mTxtAgreeAccount = (TextView) view.findViewById(R.id.txtaccounttip);
        msp = new SpannableString(getResources().getString(R.string.login_upgrage_login_account_agree));
        mTxtAgreeAccount.setText(msp);


        KeyBoardUtils.showSoftKeyboard(getActivity(), mobileEdit);

        // Typing in the captcha field re-evaluates the button, since a required captcha must be
        // non-empty to enable it.
        customCaptchaLayout.setCodeEditTextChangedListener(new CustomCaptchaLayout.CodeEditTextChangedListener() {
            @Override
            public void EditTextChange() {
                setButtonEnable();
            }
        });
    }

    private void checkIsNeedCaptha() {
        CheckIsNeedCaptchaTask task = new CheckIsNeedCaptchaTask(getActivity(), "c") {
            @Override
            public void onPost(boolean isSuccess, CheckNeedCaptcha checkNeedCaptcha, String errMsg) {
                super.onPost(isSuccess, checkNeedCaptcha, errMsg);

                // Only the value "Y" shows the captcha and fetches an image; any other value or a
                // null response hides it. Either way the button is re-evaluated afterwards because
                // isNeedCaptcha may have changed.
                if (checkNeedCaptcha != null) {
                    if ("Y".equals(checkNeedCaptcha.isNeedCaptcha)) {
                        isNeedCaptcha = true;
                        customCaptchaLayout.setVisibility(View.VISIBLE);
                        customCaptchaLayout.getCaptcha();
                    } else {
                        isNeedCaptcha = false;
                        customCaptchaLayout.setVisibility(View.GONE);
                    }
                } else {
                    isNeedCaptcha = false;
                    customCaptchaLayout.setVisibility(View.GONE);
                }
                setButtonEnable();
            }
        };
        task.exec();
    }

    private void initListener() {
        getCodeButton.setOnClickListener(this);
        agreeText.setOnTagClickListener(this);
        // Limits the agreement tags to one selection at a time.
        agreeText.setMaxSelectCount(1);

        mobileEdit.addTextChangedListener(this);
        agreeCheckBox.setOnCheckedChangeListener(this);

        // Set after the text watcher is registered, so afterTextChanged can validate the prefilled
        // number, but only if the field has focus.
        if (!TextUtils.isEmpty(mobileNumber)) {
            mobileEdit.setText(mobileNumber);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Changes made while the field lacks focus leave isMobileRight unchanged.
        if (mobileEdit.hasFocus()) {
            String mobileNumber = mPhoneFormatHelper.getEditTextValue();
            isMobileRight = !TextUtils.isEmpty(mobileNumber) && RegexUtils.isMobile(mobileNumber);
            setButtonEnable();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Ignores the callback argument and reads the checkbox itself in checkAgree.
        checkAgree();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.new_register_get_code_button) {
            clickGetCode();
        }
    }

    /**
     * The button needs a valid number and agreement, plus non-empty captcha text when a captcha is
     * required. Example: valid number, agreed, captcha required but empty gives disabled; with the
     * captcha hidden, the same inputs give enabled.
     */
    private void setButtonEnable() {
        if (isNeedCaptcha) {
            if (isMobileRight && isAgree && !TextUtils.isEmpty(getmCaptchaCodeEditText())) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        } else {
            if (isMobileRight && isAgree) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        }
    }

    private void checkAgree() {
        isAgree = agreeCheckBox.isChecked();
        setButtonEnable();
    }

    private void clickGetCode() {
        // Stored in the field so nextStep and backRegister pass on the same trimmed number.
        mobileNumber = mPhoneFormatHelper.getEditTextValue().trim();
        getVerifyCode();
    }

    private String getmCaptchaCodeEditText() {
        // A hidden captcha yields "", so it never blocks the button and an empty captcha is sent.
        return customCaptchaLayout.getVisibility() == View.VISIBLE ? customCaptchaLayout.getmCaptchaCodeEditText() : "";
    }

    private void getVerifyCode() {
        GetMobileVerifyCodeTask getMobileVerifyCodeTask = new GetMobileVerifyCodeTask(getActivity(), mobileNumber, getmCaptchaCodeEditText(), GET_CODE_TYPE_NEW_REGISTER) {
            @Override
            public void onPost(boolean isSuccess, BaseResponse baseResponse, String errMsg) {
                // Unlike the other failure branches, the "E0002" branch does not call
                // super.onPost; only the dialog responds.
                if (!isSuccess) {
                    String failCode = "";
                    if (baseResponse != null) {
                        failCode = baseResponse.failCode;
                    }
                    if ("E0002".equals(failCode)) {//已被注册
                        showRegisteredMobileDialog();
                    } else if ("E003".equals(failCode)) {//图片验证码错误
                        super.onPost(isSuccess, baseResponse, errMsg);
                        // Forces the captcha on and loads a new image; the final setButtonEnable
                        // then checks the captcha text again.
                        isNeedCaptcha = true;
                        customCaptchaLayout.setVisibility(View.VISIBLE);
                        customCaptchaLayout.getCaptcha();
                    } else {
                        super.onPost(isSuccess, baseResponse, errMsg);
                        // Other failures load a new image only if a captcha is currently shown.
                        if (customCaptchaLayout.getVisibility() == View.VISIBLE) {
                            customCaptchaLayout.getCaptcha();
                        }
                    }
                } else {
                    ToastUtils.showMiddleToast(getActivity(), "", "短信验证码已发送!");
                    nextStep();
                }
                // Runs after every outcome, since each branch may change captcha visibility or the
                // flags.
                setButtonEnable();
            }
        };
        getMobileVerifyCodeTask.exec(true);
    }

    private void showRegisteredMobileDialog() {
        // The dialog is built once and shown again on later "E0002" failures, keeping its first
        // listeners.
        if (registeredMobileDialog != null) {
            registeredMobileDialog.show();
        } else {
            String title = "温馨提示";
            String msg = "手机号码已注册，是否直接登录?";
            String leftText = "否";
            DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            String rightText = "是";
            DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The right button returns the number to the caller via backRegister; the left
                    // one only dismisses the dialog.
                    backRegister();
                }
            };

            registeredMobileDialog = CustomDialogUtil.showInfoDialog(getActivity(), title, msg, leftText, leftListener, rightText, rightListener);
        }
    }

    private void nextStep() {
        Bundle bundle = new Bundle();
        // Same key that initParams reads, so the next step receives the number under a familiar
        // name.
        bundle.putString("BUNDLE_REGISTER_MOBILE", mobileNumber);
        Activity activity = getActivity();
        // If the host is not a NewRegisterActivity, a successful code request leaves the user on
        // this step.
        if (activity instanceof NewRegisterActivity) {
            ((NewRegisterActivity) activity).nextStep(bundle);
        }
    }

    private void backRegister() {
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_REGISTER_MOBILE", mobileNumber);
        // Puts the number in the result under result code 108 before asking the hosting
        // NewRegisterActivity to go back.
        getActivity().setResult(108, intent);
        ((NewRegisterActivity) getActivity()).goback();
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Hides the keyboard before leaving for the protocol screen.
        KeyBoardUtils.hideSoftKeyboardNotClear(getActivity(), mobileEdit);

        // The position comes from the adapter built on contentList; returning true marks the tap
        // as handled.
        MyGomeQuickAccountBean bean = contentList.get(position);
        LoginJumpUtils.startProtocolAc(getActivity(), bean);
        return true;
    }

}
