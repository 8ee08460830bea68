/*
 * Runs the store member-card login screen, from reading the user's input through an asynchronous
 * login request to a follow-up profile load. Every text change in the username, password or
 * captcha field goes through onLoginTextChanged, which may reveal the captcha and then recomputes
 * whether the next button is enabled. A tap on next calls handleLogin, which validates the input
 * and runs MemberLoginTask. If login succeeds, loadUserInfo runs ProfileTask and sets the global
 * login flags. If it fails, the screen shows the captcha, opens the verification screen or shows a
 * dialog or toast, depending on what the server returned. onActivityResult closes this screen when
 * a child screen reports a matching result.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.adapter.LoginAccountAgreeAdapter;
import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.MemberLoginTask;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.task.RequestGomeAccountTask;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.PlusLoginUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.view.PasswordVisibleImageView;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.DialogUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.util.NetUtils;
import com.cyroza.mobile.frame.util.PhoneUtils;

import java.util.List;
import java.util.Map;

public class StoreMemberLoginActivity extends AbsSubActivity implements TagFlowLayout.OnTagClickListener,
        View.OnClickListener {

    public static final int MEMBER_LOGIN_FORGET_PASSWORD = 200;
    /**
     * Result code that makes onActivityResult finish this screen, in the same way as result code
     * 2.
     */
    public static final int MEMBER_RESET_PASSWORD_SUCCESS = 3;

    private Button btnNext;  // 下一步
    private EditText mUsernameEdit;
    private PasswordEditText mPasswordEdit;
    private CustomCaptchaLayout login_code_layout;
    /**
     * Passed as the type argument to RequestGomeAccountTask when the agreement list is requested.
     */
    private String mType = "register";
    /**
     * Set in handleLogin from the trimmed input. getMessage also reads these fields, so it relies
     * on handleLogin having filled them first.
     */
    private String mUsername;
    private String mPassword;
    private String mCode;

    private TextView tvCustomService; // 咨询客服

    private CheckBox mLoginAgreeCheckBox; // 服务协议 选择框
    private TagFlowLayout mTagFlowLayout; // 权限授权选择器
    private TextView mTxtAgree; // 权限授权协议

    // 登录协议列表
    private List<MyGomeQuickAccountBean> contentList;
    /**
     * Built once in initView and used only as the text of mTxtAgree.
     */
    private SpannableString msp = null;  // 协议提示文字

    private LoginAccountAgreeAdapter mLoginAccountAgreeAdapter;

    // 首次输入账号
    private boolean userNameFirstInput = true;
    private StoreLineView usernameStoreLineView;
    // 首次输入密码
    private boolean pwdFirstInput = true;
    private StoreLineView pwdStoreLineView;
    // 首次输入图片验证码
    private boolean picCodeFirstInput = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localOnCreate();
    }

    /**
     * Order matters here. The listeners in initListener and the task callback in
     * requestGomeServiceAgree both use views that initView looks up, so initView must run before
     * them.
     */
    protected void localOnCreate() {
        setContentView(R.layout.mygome_store_member_login);
        initParams();
        initView();
        initListener();
        requestGomeServiceAgree(); // 获取国美协议授权
        loadData();
    }

    /**
     * 请求国美账号附加服务协议
     */
    private void requestGomeServiceAgree() {
        // 请求国美服务协议
        RequestGomeAccountTask task = new RequestGomeAccountTask(this, false, mType) {
            @Override
            public void updateUI(MyGomeQuickAccountAllBean result) {
                // The adapter is only installed when the list is non-empty, so an empty or null
                // list leaves the tag layout without an adapter. onTagClick later indexes
                // contentList with the tapped position.
                super.updateUI(result);

                if (result != null) {
                    // 协议表
                    contentList = result.contentList;

                    if (contentList != null && contentList.size() > 0) {
                        mLoginAccountAgreeAdapter = new LoginAccountAgreeAdapter(StoreMemberLoginActivity.this, mTagFlowLayout, contentList);
                        mTagFlowLayout.setAdapter(mLoginAccountAgreeAdapter);
                    }
                } else {
                    ToastUtils.showToast(StoreMemberLoginActivity.this, R.string.data_load_fail_exception);
                }
            }
        };
        task.exec();
    }

    private void loadData() {
    }

    private void initListener() {
        btnNext.setOnClickListener(this);
        tvCustomService.setOnClickListener(this);

        // A plain click on the tag layout, as opposed to a tag click, reaches onClick under the id
        // login_agree_text and opens the protocol screen.
        mTagFlowLayout.setOnClickListener(this);
        mTagFlowLayout.setOnTagClickListener(this); // 标签监听事件
        // At most one agreement tag can be selected at a time.
        mTagFlowLayout.setMaxSelectCount(1); // 设置最大选择个数
    }

    private void initView() {
        initTitle();

        btnNext = (Button) findViewById(R.id.next_button);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.login_agree_text); // 国美账号授权协议流布局
        tvCustomService = (TextView) findViewById(R.id.tv_customer_service);

        login_code_layout = (CustomCaptchaLayout) findViewById(R.id.login_code_layout);
        login_code_layout.setmCodeType("hqmLogin");//设置验证码类型.
        mUsernameEdit = (EditText) findViewById(R.id.login_username_edit);
        mPasswordEdit = (PasswordEditText) findViewById(R.id.login_password_edit);

        mLoginAgreeCheckBox = (CheckBox) findViewById(R.id.login_agree_check);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.login_agree_text);
        mTxtAgree = (TextView) findViewById(R.id.txtagree);

        // 协议提示文字样式
        msp = new SpannableString(getResources().getString(R.string.login_upgrage_login_account_agree));
        // The colour and underline cover characters from index 12 up to, but not including, 28.
        // The string resource must be at least 28 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_gray_front)), 12, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new UnderlineSpan(), 12, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtAgree.setText(msp);

        // When AppConstants.isAlwaysCaptcha is false, the captcha is shown from the start and its
        // first image is requested immediately. Otherwise it stays hidden until onLoginTextChanged
        // or a failed login reveals it.
        if (!AppConstants.isAlwaysCaptcha) {
            login_code_layout.setVisibility(View.VISIBLE);
            obtainVerification();
        } else {
            login_code_layout.setVisibility(View.GONE);
        }

        //选择服务协议条款
        mLoginAgreeCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The return value is ignored here; this call is made only so the button
                        // state follows the checkbox.
                        checkAgree();
                    }
                }
        );

        PasswordVisibleImageView view = (PasswordVisibleImageView) findViewById(R.id.login_edit_visible);
        // Links the visibility toggle to the password field so that the image can switch how the
        // password is shown.
        view.setPasswordEditText(mPasswordEdit);

        usernameStoreLineView = (StoreLineView) findViewById(R.id.username_store_line_view);
        pwdStoreLineView = (StoreLineView) findViewById(R.id.pwd_store_line_view);

        // 对用户名和密码进行监听
        mUsernameEdit.addTextChangedListener(new StoreTextWatcher());
        mPasswordEdit.addTextChangedListener(new StoreTextWatcher());

        login_code_layout.setCodeEditTextChangedListener(new CustomCaptchaLayout.CodeEditTextChangedListener() {
            @Override
            public void EditTextChange() {
                onLoginTextChanged();
            }
        });
    }

    /**
     * Only onTextChanged does any work, so the login state is recomputed on every edit of either
     * field.
     */
    private class StoreTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            StoreMemberLoginActivity.this.onLoginTextChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * true 选中
     * false 没选中
     */
    private boolean checkAgree() {
        // Sets the next button's enabled state from the checkbox alone, whatever the fields
        // contain. The next text edit recomputes it through updateLoginButtonStatus.
        boolean agreeCheck = mLoginAgreeCheckBox.isChecked();
        if (!agreeCheck) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }
        return agreeCheck;
    }

    /**
     * 初始化浮动Title
     */
    private void initTitle() {
        addTitleLeft(new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }));
        setHideLine(true);
    }


    private void initParams() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_button) {
            handleLogin();
        } else if (v.getId() == R.id.tv_customer_service) { //咨询客服
            // Stores the isAllowLocation preference as true, then opens PasswordResetActivity with
            // request code 101. onActivityResult finishes this screen if that activity returns
            // result code 2 or 3.
            PreferenceUtils.setBooleanValue("isAllowLocation", true);
            Intent intent = new Intent(getApplicationContext(), PasswordResetActivity.class);
            startActivityForResult(intent, 101);
        } else if (v.getId() == R.id.image_login_code) {
            // 刷新验证码
            obtainVerification();
        } else if (v.getId() == R.id.login_agree_text) {
            LoginJumpUtils.startProtocolAct(this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 点击 下一步按钮的操作
     */
    private void handleLogin() {
        // Both getters also write mUsername and mPassword, which the check below and getMessage
        // depend on.
        getUserName();
        getUserPwd();
        mCode = login_code_layout.getmCaptchaCodeEditText();

        if (!NetUtils.isNetAvailable(this) || TextUtils.isEmpty(mUsername)
                || TextUtils.isEmpty(mPassword)) {
            // This branch runs only when the username or password is empty or the network is down.
            // getMessage checks exactly those three cases, so it returns a non-null text here.
            ToastUtils.showMiddleToast(this, null, getMessage().toString());
        } else if (login_code_layout.getVisibility() == View.VISIBLE && mCode.length() != 4) {
            ToastUtils.showMiddleToast(this, null, getString(R.string.input_check_code_login));
        } else {
            String autoLoginMode = "";

            MemberLoginTask mAuthTask = new MemberLoginTask(this, true, mUsername, mPassword, mCode, autoLoginMode) {
                @Override
                public void onPost(boolean success, MemberLogin result, String errorMessage) {
                    super.onPost(success, result, errorMessage);

                    // 请求的返回
                    if (success) {
                        loadUserInfo(result);  // 调用加载用户信息
                    } else if (result != null) {
                        // When the server asks for a captcha, it is revealed and a new image is
                        // fetched, so the next attempt must pass the four-character check above.
                        if ("Y".equals(result.isNeedCaptcha)) {
                            login_code_layout.setVisibility(View.VISIBLE);
                            obtainVerification();//需刷新弹出的验证码对话框上的验证码图片
                        }

                        String failCode = result.getFailCode();
                        // A non-empty fail code sends the user to the verification screen with
                        // request code 106. onActivityResult then closes this screen if
                        // GlobalConfig.isLogin is true by the time that screen returns.
                        if (!TextUtils.isEmpty(failCode)) {
                            VerificationBridge.JumpParams jumpParams = new VerificationBridge.JumpParams();
                            jumpParams.fromCode = failCode;
                            jumpParams.tips = result.getHqmLoginIntroduce();
                            jumpParams.messageDes = result.getHqmBindTips();
                            jumpParams.codeCount = result.getDigit();
                            jumpParams.leftTime = result.getTtl();
                            jumpParams.msgAlertContent = result.msgAlertContent;
                            VerificationBridge.jumpCode(StoreMemberLoginActivity.this, null,
                                    "StoreMemberLoginActivity", 0, 106, jumpParams);
                        } else {
                            // Fail reasons that contain 是否 go to dealFailReason, which only shows
                            // a dialog when the text also contains 登录 or 咨询客服. Any other reason is
                            // shown as a toast.
                            if (result.getFailReason().contains("是否")) {
                                dealFailReason(result);
                            } else {
                                ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, null, result.getFailReason());
                            }
                        }

                    } else {
                        // A null result together with success false is reported as a connection
                        // failure.
                        ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, null, "数据连接失败");
                    }
                }
            };
            mAuthTask.exec();
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(final MemberLogin resultMember) {
        // Runs after a successful member login. The cookies DYN_USER_ID and SCN read below come
        // from GlobalConfig's cookie map, which the code expects to be filled by the time the
        // profile result arrives.
        ProfileTask task = new ProfileTask(this, true) {
            @Override
            public void onPost(boolean success, UserProfile result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (result == null) {
                    ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, "", getString(R.string.data_load_fail_exception));
                } else {
                    if (!TextUtils.isEmpty(result.failReason)) {
                        ToastUtils.showToast(StoreMemberLoginActivity.this, result.failReason);
                    } else {
                        Map<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
                        String dyn_user_id = cookieMap.get("DYN_USER_ID");
                        String scn = cookieMap.get("SCN");
                        // The login counts as complete only when isSuccess is "Y" and both cookies
                        // are non-empty. If either cookie is missing, the user sees the
                        // connection-failure toast even though the profile loaded.
                        if ("Y".equals(result.isSuccess) && !TextUtils.isEmpty(dyn_user_id) && !TextUtils.isEmpty(scn)) {
                            LoginManager.setFirstLogin(StoreMemberLoginActivity.this);
                            // These global flags are what onActivityResult checks through
                            // GlobalConfig.isLogin, and what the login broadcast below announces.
                            GlobalConfig.isThreadLogin = true;
                            GlobalConfig.isLogin = true;
                            LoginActivity.setAutoLogin(true);
                            UserProfileUpdateUtils.updateConfiguserProfile(result);
                            PlusLoginUtils.sendLoginPlusBroadcast(StoreMemberLoginActivity.this, dyn_user_id, scn, scn, result.nickName, result.memberIcon);
                            // An activated member simply closes this screen. A member who is not
                            // activated is first sent to the mobile verification screen with flag
                            // 0, and then this screen finishes without waiting for that screen's
                            // result.
                            if (resultMember.isActivated()) {
                                finish();
                            } else {
                                Intent intent = JumpUtils.jumpIntent(StoreMemberLoginActivity.this, R.string.mygome_VerifyMobileActivity);
                                intent.putExtra("flag", 0);
                                intent.putExtra("showTitleRight", true);
                                startActivityForResult(intent, 103);
                                finish();
                            }
                        } else {
                            ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, null, "数据连接失败");
                        }
                    }

                }
            }
        };
        task.exec();
    }

    /**
     * 对特定失败类型的消息弹框处理
     */
    private void dealFailReason(final MemberLogin result) {
        // The reason text is checked for 登录 first, so a text containing both 登录 and 咨询客服 gets the
        // login dialog.
        if (result.getFailReason().contains("登录")) {
            DialogUtils.showInfoDialog(StoreMemberLoginActivity.this, "门店会员卡",
                    result.getFailReason(),
                    "否",
                    "是",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到普通登录
                            Intent intentLogin = new Intent(StoreMemberLoginActivity.this, LoginActivity.class);
                            // Carries the raw member-card number and password, trimmed, over to
                            // LoginActivity as extras.
                            intentLogin.putExtra("membercardNumber", mUsernameEdit.getText().toString().trim());
                            intentLogin.putExtra("membercardPassword", mPasswordEdit.getText().toString().trim());
                            startActivity(intentLogin);
                            finish();
                        }
                    });
        } else if (result.getFailReason().contains("咨询客服")) {
            DialogUtils.showInfoDialog(StoreMemberLoginActivity.this, "门店会员卡",
                    result.getFailReason(),
                    "否",
                    "是",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 拨打客服电话
                            PhoneUtils.callPhone(StoreMemberLoginActivity.this, "4000000000");
                            // The dialog is dismissed explicitly after the call is started.
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Stores the trimmed username in mUsername as well as returning it.
     */
    private String getUserName() {
        mUsername = mUsernameEdit.getText().toString().trim();
        return mUsername;
    }

    private String getUserPwd() {
        // The secure field's getString value is read first. getText is used only when that trimmed
        // value is empty.
        mPassword = mPasswordEdit.getString().trim();
        if (TextUtils.isEmpty(mPassword)) {
            mPassword = mPasswordEdit.getText().toString().trim();
        }
        return mPassword;
    }

    public void obtainVerification() {
        login_code_layout.getCaptcha();
    }

    /**
     * Checks in a fixed order: missing username, then missing password, then no network. It
     * returns null when none of these applies.
     */
    public CharSequence getMessage() {
        return TextUtils.isEmpty(mUsername) ? getText(R.string.login_non_user) :
                TextUtils.isEmpty(mPassword) ? getText(R.string.login_non_password) :
                        !NetUtils.isNetAvailable(this) ? getText(R.string.login_non_network) :
                                null;
    }

    /**
     * 登录的监听设置
     **/
    private void onLoginTextChanged() {

        // Only the field that currently has focus is handled, so each edit triggers at most one
        // animation check.
        if (mUsernameEdit.hasFocus()) {
            String userName = mUsernameEdit.getText().toString(); //用户输入的登录名
            // Visibility is decided only while the captcha is hidden, so typing never hides a
            // captcha that is already shown.
            if (login_code_layout.getVisibility() != View.VISIBLE) {
                // 账号为上次输错的账号，或 isAlwaysCaptcha 为 false 时显示验证码
                if (!TextUtils.isEmpty(userName) && userName.equals(GlobalConfig.getInstance().errorName) || !AppConstants.isAlwaysCaptcha) {
                    login_code_layout.setVisibility(View.VISIBLE);
                    obtainVerification();
                } else {
                    login_code_layout.setVisibility(View.GONE);
                }
            }

            // 判断是否是第一次在输入框输入
            if (userNameFirstInput && (mUsernameEdit.getText().toString().length() == 1)) {
                userNameFirstInput = false;
                usernameStoreLineView.startAnimation();
            }
        } else if (mPasswordEdit.hasFocus()) {
            if (pwdFirstInput && mPasswordEdit.getText().toString().length() == 1) {
                pwdFirstInput = false;
                pwdStoreLineView.startAnimation();
            }
        } else if (login_code_layout.hasFocus()) {
            // The captcha's own underline animates once, the first time its input reaches one
            // character while the captcha has focus.
            if (picCodeFirstInput && login_code_layout.getmCaptchaCodeEditText().length() == 1) {
                picCodeFirstInput = false;
                login_code_layout.getmCaptchaCodeLineView().startAnimation();
            }
        }

        // 登录按钮更新
        updateLoginButtonStatus();
    }

    @Override
    public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
        // The index i is the tapped tag's position. It comes from the adapter built on
        // contentList, so the two stay aligned.
        MyGomeQuickAccountBean myGomeQuickAccount = contentList.get(i);
        LoginJumpUtils.startProtocolAc(StoreMemberLoginActivity.this, myGomeQuickAccount);
        return true;
    }

    /**
     * The button is enabled only when the username and password are both non-empty and the captcha
     * is either hidden or non-empty. For example, "u", "p" and a visible but empty captcha gives
     * false; adding "1" to the captcha gives true.
     */
    private void updateLoginButtonStatus() {
        boolean isEnable = false;

        String userName = mUsernameEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        String loginCode = login_code_layout.getmCaptchaCodeEditText();

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            // Text fields are read without trimming here, while handleLogin trims them. A username
            // of only spaces therefore enables the button but fails the check on submit.
            if (login_code_layout.getVisibility() != View.VISIBLE) { // 不显示登录验证码的情况
                isEnable = true;
            }

            if (login_code_layout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(loginCode)) {
                isEnable = true;
            }
        }

        btnNext.setEnabled(isEnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 or MEMBER_RESET_PASSWORD_SUCCESS closes this screen whatever the request
        // code.
        if (2 == resultCode || MEMBER_RESET_PASSWORD_SUCCESS == resultCode) {
            finish();
        } else if (requestCode == 106 && GlobalConfig.isLogin) {
            setResult(106);
            finish();
        }
    }
}
