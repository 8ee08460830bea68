/*
 * Runs the password login screen and the third-party login options: WeChat, QQ, Alipay, and any
 * others the server lists. Text typed into the username, password and captcha fields goes to
 * onEditTextChange. That method refreshes three emptiness flags, and setLoginButtonEnable reads
 * them to decide whether the login button is enabled. handleLogin then runs a LoginTask, while
 * thirdLayoutInit fetches the provider list and renders up to four tiles, with a "more" tile that
 * opens a bottom sheet. Results from tasks, SDK listeners, the Alipay worker thread (through
 * mHandler) and child activities (through onActivityResult) all end in loadUserInfo, loginResult
 * or dispatchClass, which set the global login state and finish the host activity.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.FastLoginActivity;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.adapter.LoginAccountAgreeAdapter;
import com.cyroza.ecmall.business.login.adapter.ThirdLoginAdapter;
import com.cyroza.ecmall.business.login.bean.AlipayLoginResponse;
import com.cyroza.ecmall.business.login.bean.AlipaySign;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.bean.QQLoginInfo;
import com.cyroza.ecmall.business.login.bean.QQLoginResponse;
import com.cyroza.ecmall.business.login.bean.QQUserInfo;
import com.cyroza.ecmall.business.login.bean.ThirdLogin;
import com.cyroza.ecmall.business.login.bean.ThirdLoginResponse;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.layout.ThirdLoginView;
import com.cyroza.ecmall.business.login.task.AlipayLoginTask;
import com.cyroza.ecmall.business.login.task.BuryingPointTask;
import com.cyroza.ecmall.business.login.task.GetAlipaySignTask;
import com.cyroza.ecmall.business.login.task.GetThirdLoginListTask;
import com.cyroza.ecmall.business.login.task.LoginTask;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.task.QQLoginTask;
import com.cyroza.ecmall.business.login.task.RequestGomeAccountTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.LoginForceBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.LoginManager;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.ui.activity.RetrievePasswordStep2Activity;
import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.business.login.ui.activity.ThirdLoginActivity;
import com.cyroza.ecmall.business.login.util.AuthResult;
import com.cyroza.ecmall.business.login.util.CallPhoneDialogUtil;
import com.cyroza.ecmall.business.login.util.LoginConfig;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.PlusLoginUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.view.PasswordVisibleImageView;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.event.EventIM;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.frame.apppermissions.RxPermissionManager;
import com.cyroza.ecmall.frame.common.event.EventUtils;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.util.KeyBoardUtils;
import com.cyroza.mobile.frame.util.NetUtils;
import com.cyroza.mobile.frame.util.crypto.DESUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginFragment extends Fragment implements View.OnClickListener, DialogInterface.OnDismissListener,
        TextWatcher, TagFlowLayout.OnTagClickListener {

    /**
     * Action placed on the result intent by loginResult and dispatchClass, so the caller can tell
     * a finished login from other results.
     */
    public static final String LOGIN_ACTION = "loginSuccess";
    /**
     * Request code for the password retrieval screen. onActivityResult switches on resultCode, so
     * this value is never tested there by itself.
     */
    public static final int LOGIN_FORGET_PASSWORD_ACTIVITY = 100;
    /**
     * Shared by the fast-login screen and the registration screen (goRegister), so their results
     * arrive under the same request code.
     */
    private static final int REQUEST_CODE_FAST_LOGIN = 101;
    /**
     * Used for forced binding at identify level "3", for the store-member login screen and for the
     * generic ThirdLoginActivity. A result of 1 under this code counts as a successful bind.
     */
    public static final int REQUEST_CODE_FORCE_BIND_PHONE = 102;
    /**
     * Used for binding at identify level "2". Under this code both result 1 and result 404 go on
     * to complete the login.
     */
    public static final int REQUEST_CODE_REMIND_BIND_PHONE = 105;
    private static final String TAG = "LoginActivity";

    /**
     * Number of provider tiles shown inline. When the list is longer, a "more" entry takes the
     * last inline slot. Example: 6 providers gives 7 entries; indices 0 to 3 show three providers
     * plus "more", and indices 4 to 6 go to the dialog.
     */
    public static final int SPLIT_POINT = 4;
    private EditText mUsernameEdit;
    private String mUsername;
    private PasswordEditText mPasswordEdit;
    private String mPassword;

    /**
     * The password login in flight. handleLogin cancels any earlier one before starting a new one,
     * and onCancelAuth cancels it when a dialog is dismissed.
     */
    private LoginTask mAuthTask;

    private TextView login_find_password_text;
    private Button registBtn;
    private Button mBottomLoginBtn;
    private LinearLayout thirdLayout;
    private LinearLayout thirdLayoutAll;
    /**
     * Captcha input. Its visibility decides both whether a code is needed to enable the button and
     * whether a code is sent with the login.
     */
    private CustomCaptchaLayout login_code_layout;

    /**
     * WeChat API handle, created and registered in onCreate and used by clickWeChatView.
     */
    private IWXAPI api;
    /**
     * QQ SDK instance, created in onCreate and used by clickThirdView for the QQ login.
     */
    private Tencent mTencent;

    private CustomCaptchaLayout captchaLayout;
    /**
     * Parsed Alipay authorization result. mHandler sets it on the main thread and toLoginByAlipay
     * reads it right after.
     */
    private AuthResult mAuthResult;

    /**
     * Bottom sheet for overflow providers. It is built lazily once, reused, and dismissed at the
     * start of every provider click.
     */
    private BottomSheetDialog thirdLoginDialog;
    /**
     * Provider list from the server. addThirdViews changes it in place: it rewrites the image
     * paths and may insert a "more" entry.
     */
    private List<ThirdLogin> thirdLoginList;
    /**
     * Announcement text shown in the bottom sheet. highlightContent marks the part of it that is
     * clickable.
     */
    private String announcement;
    private String highlightContent;

    /**
     * The three emptiness flags start true, so the login button stays disabled until
     * onEditTextChange sees real input.
     */
    private boolean isUserNameNull = true;
    private boolean isPasswordNull = true;
    private boolean isCodeNull = true;
    /**
     * Token data from the QQ login callback. It is kept so the later user-info callback can attach
     * it to the profile it receives.
     */
    private QQLoginInfo mQQLoginInfo = null;
    /**
     * Referral code taken from the host intent and passed on to the registration screen.
     */
    private String referralCode;

    /**
     * One-shot flags: each field's underline animation plays only for the first character typed
     * into it.
     */
    private boolean userNameFirstInput = true;
    private boolean pwdFirstInput = true;
    private boolean picCodeFirstInput = true;

    private StoreLineView usernameLineView;
    private StoreLineView pwdLineView;

    /**
     * Brings the Alipay authorization result from the worker thread started in toLoginAlipayAuth
     * back to the thread this handler was created on. The toast and the login task then run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    mAuthResult = new AuthResult((String) msg.obj);
                    // Continues to the login only when the status is "9000" and the result code is
                    // "200". Any other combination shows the authorization error toast and stops.
                    if (TextUtils.equals(mAuthResult.getResultStatus(), "9000") && TextUtils.equals
                            (mAuthResult.getResultCode(), "200")) {
                        ToastUtils.showToast(getActivity(), getString(R.string.alipay_auth_success));
                        toLoginByAlipay();
                    } else {
                        ToastUtils.showToast(getActivity(), getString(R.string.alipay_auth_error));
                    }
                    break;
                }
            }
        }
    };

    private List<MyGomeQuickAccountBean> contentList;
    private TagFlowLayout loginTagFlow;

    /**
     * Exchanges the Alipay auth code for a session through AlipayLoginTask. It does nothing when
     * there is no result or the code is empty. Passing true to startForceBindPhone marks this as a
     * third-party login, so a bind result later goes to thirdLoginSuccessful.
     */
    private void toLoginByAlipay() {
        if (mAuthResult != null) {
            String authCode = mAuthResult.getAuthCode();
            if (!TextUtils.isEmpty(authCode)) {
                AlipayLoginTask loginTask = new AlipayLoginTask(getActivity(), authCode) {
                    @Override
                    public void onPost(boolean success, AlipayLoginResponse result, String errorMessage) {
                        super.onPost(success, result, errorMessage);
                        // On success, an inactive account at level "2" is sent to bind a phone;
                        // every other success completes the login. On failure, an inactive account
                        // at level "3" is forced to bind, fail code "6001" opens the plain bind
                        // screen, and anything else shows a toast.
                        if (success) {
                            if (result != null && "N".equalsIgnoreCase(result.isActivated) && "2".equalsIgnoreCase
                                    (result.identifyLevel)) {
                                startForceBindPhone(result.identifyLevel, true);
                            } else {
                                thirdLoginSuccessful();
                            }
                        } else {
                            if (result != null && "N".equalsIgnoreCase(result.isActivated) && "3"
                                    .equalsIgnoreCase(result.identifyLevel)) {
                                startForceBindPhone(result.identifyLevel, true);
                            } else if (result != null && "6001".equalsIgnoreCase(result.failCode)) {
                                startBindPhone();
                            } else {
                                ToastUtils.showToast(getActivity(), getString(R.string.login_alipay_error));
                            }
                        }
                    }
                };
                loginTask.exec();
            }
        }
    }

    /**
     * Requests storage permissions, registers with WeChat, creates the QQ instance and sends the
     * tracking request. From JELLY_BEAN onward, read permission is requested together with write
     * permission.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RxPermissionManager.getInstance().requestPermission(getActivity(), false, null, "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            RxPermissionManager.getInstance().requestPermission(getActivity(), false, null, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        api = WXAPIFactory.createWXAPI(getActivity(), LoginConfig.getInstance().weixinAppid);
        // The app id must be registered before clickWeChatView can call sendReq.
        api.registerApp(LoginConfig.getInstance().weixinAppid);
        mTencent = Tencent.createInstance(LoginConfig.getInstance().qqAppid, getActivity().getApplicationContext());
        buryingPoint();
    }

    /**
     * Fetches the profile after a bind or third-party login. Login completes only when isSuccess
     * is "Y" and the cookie map has both DYN_USER_ID and SCN. A null result shows the load-failure
     * toast; any other failure shows the Alipay error string, whichever provider was used.
     */
    private void loadUserInfo(final Map<String, String> cookieMap) {
        ProfileTask task = new ProfileTask(getActivity(), true) {
            @Override
            public void onPost(boolean success, UserProfile result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (result == null) {
                    ToastUtils.showMiddleToast(getActivity(), "", getActivity().getString(R.string
                            .data_load_fail_exception));
                } else {
                    String userId = cookieMap.get("DYN_USER_ID");
                    String scn = cookieMap.get("SCN");
                    if ("Y".equals(result.isSuccess) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(scn)) {
                        // The login flags are set before dispatchClass finishes the activity, so
                        // the caller and later onResume checks see the logged-in state.
                        LoginManager.setFirstLogin(getActivity());
                        //设置已登录
                        GlobalConfig.isThreadLogin = true;
                        GlobalConfig.isLogin = true;
                        LoginActivity.setAutoLogin(true);
                        //更新登录存储信息
                        UserProfileUpdateUtils.updateConfiguserProfile(result);
                        //更新登录密码状态
                        UserProfileUpdateUtils.loginOutUpdatePassWord(getActivity().getApplicationContext());
                        // Stores the third-party flag, which is true on this path, so it persists
                        // beyond this process.
                        PreferenceUtils.setBooleanValue("third_login_flag", GlobalConfig
                                .isThreadLogin);
                        // SCN is passed both as the second and as the third value of the
                        // broadcast.
                        PlusLoginUtils.sendLoginPlusBroadcast(getActivity(), userId, scn, scn, result.nickName,
                                result.memberIcon);
                        if (cookieMap != null) {
                            EventIM imEvent = new EventIM();
                            imEvent.username = cookieMap.get("DYN_USER_ID");
                            EventUtils.post(imEvent);
                        }
                        // Finishes with result 1 and LOGIN_ACTION, handing control back to the
                        // caller.
                        dispatchClass(1);
                    } else {
                        ToastUtils.showToast(getActivity(), getString(R.string.login_alipay_error));
                    }
                }
            }
        };
        task.exec();
    }


    private void buryingPoint() {
        // One tracking request tagged "l", sent each time the fragment is created.
        BuryingPointTask task = new BuryingPointTask(getActivity(), "l");
        task.exec();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binds the views and sets the captcha type before localOnCreate wires behavior. The
        // captcha is hidden here when isAlwaysCaptcha is true and shown otherwise; init
        // re-evaluates this against the prefilled username.
        super.onViewCreated(view, savedInstanceState);
        mUsernameEdit = (EditText) view.findViewById(R.id.login_username_edit);
        mPasswordEdit = (PasswordEditText) view.findViewById(R.id.login_password_edit);
        login_code_layout = (CustomCaptchaLayout) view.findViewById(R.id.login_code_layout);
        login_code_layout.setmCodeType("normalLogin");
        if (AppConstants.isAlwaysCaptcha) {
            login_code_layout.setVisibility(View.GONE);
        } else {
            login_code_layout.setVisibility(View.VISIBLE);
        }
        login_find_password_text = (TextView) view.findViewById(R.id.login_find_password_text);
        register = (TextView) view.findViewById(R.id.login_register);
        mBottomLoginBtn = (Button) view.findViewById(R.id.login_button);
        thirdLayout = (LinearLayout) view.findViewById(R.id.third_layout);
        thirdLayoutAll = (LinearLayout) view.findViewById(R.id.lythirdAll);
        PasswordVisibleImageView pwdView = (PasswordVisibleImageView) view.findViewById(R.id.login_edit_visible);
        // Links the visibility toggle icon to the password field it shows or hides.
        pwdView.setPasswordEditText(mPasswordEdit);
        usernameLineView = (StoreLineView) view.findViewById(R.id.username_line_view);
        pwdLineView = (StoreLineView) view.findViewById(R.id.pwd_line_view);

        loginTagFlow = (TagFlowLayout) view.findViewById(R.id.login_pro_parent);
        loginTagFlow.setOnTagClickListener(this);
        // Only one agreement tag can be selected; onTagClick opens the entry that was tapped.
        loginTagFlow.setMaxSelectCount(1);
        localOnCreate();

    }

    protected void localOnCreate() {
        // Listeners must be attached before init. When init prefills the username with setText,
        // onTextChanged fires and clears isUserNameNull; otherwise the button would stay disabled.
        // The two requests that follow are asynchronous.
        initListener();
        init();
        thirdLayoutInit();
        requestGomeServiceAgree();
    }


    @Override
    public void onResume() {
        super.onResume();
        // If another screen completed the login while this one was paused, finish right away with
        // result 1.
        if (GlobalConfig.isLogin) {
            dispatchClass(1);
        }
    }

    private void initView() {
    }

    private void initListener() {
        // The fragment itself watches both the username and password text; the captcha layout
        // forwards its changes through the callback below.
        mPasswordEdit.setOnClickListener(this);
        login_find_password_text.setOnClickListener(this);
        mBottomLoginBtn.setOnClickListener(this);
        mUsernameEdit.addTextChangedListener(this);
        mPasswordEdit.addTextChangedListener(this);
        login_code_layout.setCodeEditTextChangedListener(new CustomCaptchaLayout
                .CodeEditTextChangedListener() {
            @Override
            public void EditTextChange() {
                onEditTextChange();
            }
        });
        register.setOnClickListener(this);
        mPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // On touch-down in the password field, hides the soft keyboard tied to the
                // username field. Returning false lets the touch go on to normal focus and click
                // handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyBoardUtils.hideSoftKeyboardNotClear(getActivity(), mUsernameEdit);
                }

                return false;
            }
        });

    }

    /**
     * The only message type mHandler handles; the Alipay worker thread sends it.
     */
    private static final int SDK_AUTH_FLAG = 1;


    private TextView register;

    /**
     * Prefills the username, then decides on the captcha and the button state. With auto-login on,
     * the stored name is decrypted and any failure is logged. Otherwise it is decrypted only when
     * non-empty, and when it is empty the host's membercardNumber extra is used.
     */
    private void init() {
        referralCode = getActivity().getIntent().getStringExtra("referralCode");
        if (PreferenceUtils.getBoolValue("isAutoLogin", true)) {
            String encryptUser = PreferenceUtils.getStringValue("userName", "");
            try {
                String user = DESUtils.decryptDES(encryptUser, LoginConfig.getInstance().loginDesKey);
                mUsernameEdit.setText(user);
                mUsernameEdit.setSelection(user.length());
            } catch (Exception e) {
                BDebug.e(TAG, e.getMessage());
            }
        } else {
            if (!TextUtils.isEmpty(PreferenceUtils.getStringValue("userName", ""))) {
                String userName = PreferenceUtils.getStringValue("userName", "");
                try {
                    String name = DESUtils.decryptDES(userName, LoginConfig.getInstance().loginDesKey);
                    mUsernameEdit.setText(name);
                    mUsernameEdit.setSelection(name.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String membercardNumber = getActivity().getIntent().getStringExtra("membercardNumber");
                if (!TextUtils.isEmpty(membercardNumber)) {
                    mUsernameEdit.setText(membercardNumber);
                    mUsernameEdit.setSelection(membercardNumber.length());
                }
            }
        }
        String userName = mUsernameEdit.getText().toString();
        // Shows the captcha and fetches a fresh image when the name equals GlobalConfig's
        // errorName, or whenever isAlwaysCaptcha is false. Otherwise the captcha is hidden.
        if ((!TextUtils.isEmpty(userName) && userName.equals(GlobalConfig.getInstance().errorName)) || !AppConstants.isAlwaysCaptcha) {
            login_code_layout.setVisibility(View.VISIBLE);
            obtainVerification();
        } else {
            login_code_layout.setVisibility(View.GONE);
        }

        // A prefilled name counts as the first input, so the underline animation plays once now
        // and not again on typing.
        if (!TextUtils.isEmpty(userName) && userNameFirstInput) {
            userNameFirstInput = false;
            usernameLineView.startAnimation();
        }

        setLoginButtonEnable();
    }

    /**
     * Stores the preference that init reads to choose how the username is prefilled.
     */
    public static void setAutoLogin(boolean isAutoLogin) {
        PreferenceUtils.setBooleanValue("isAutoLogin", isAutoLogin);
    }

    /**
     * Reads the trimmed credentials, and the captcha only if it is visible (otherwise an empty
     * string is sent). It needs a network connection, a username and a password; if any is
     * missing, getMessage supplies the toast text.
     */
    private void handleLogin() {
        getUserName();
        getUserPwd();
        String mCode;
        if (login_code_layout.getVisibility() == View.VISIBLE) {
            mCode = login_code_layout.getmCaptchaCodeEditText();
        } else {
            mCode = "";
        }
        if (!TextUtils.isEmpty(mCode)) {
            mCode = mCode.trim();
        }

        if (NetUtils.isNetAvailable(getActivity()) && !TextUtils.isEmpty(mUsername) &&
                !TextUtils.isEmpty(mPassword)) {
            if (mAuthTask != null) {
                // Cancels any earlier login so only one LoginTask reports back.
                mAuthTask.cancel(true);
                mAuthTask = null;
            }
            String isAuthorized = "Y";
            mAuthTask = new LoginTask(getActivity(), true, mUsername, mPassword, mCode, login_code_layout, isAuthorized) {
                @Override
                public void changeUI() {
                    mUsernameEdit.setText("");
                    mPasswordEdit.setText("");
                }

                @Override
                public void onPost(boolean success, UserProfile result, String errorMessage) {
                    super.onPost(success, result, errorMessage);
                    // Branches on the global login flag rather than the success argument. An
                    // inactive account at level "2" is asked to bind with isThirdLogin false;
                    // otherwise the host's loginResult finishes the screen. The null check covers
                    // a fragment detached before the task returns.
                    if (GlobalConfig.isLogin) {
                        if (result != null && "N".equalsIgnoreCase(result.isActivated) && "2".equalsIgnoreCase(result.identifyLevel)) {
                            startForceBindPhone(result.identifyLevel, false);
                        } else if (getActivity() != null) {
                            ((LoginActivity) getActivity()).loginResult();
                        }
                    } else {
                        // When not logged in, an unsuccessful inactive account at level "3" is
                        // forced to bind. The listed fail codes open the verification screen with
                        // the server's tips, digit count and time to live. A null result shows
                        // errorMessage; other non-null results are not handled in this override.
                        if (result != null && "N".equalsIgnoreCase(result.isSuccess) && "N".equalsIgnoreCase(result.isActivated) &&
                                "3".equalsIgnoreCase(result.identifyLevel)) {
                            startForceBindPhone(result.identifyLevel, false);
                        } else if (result != null) {
                            String failCode = result.failCode;
                            if (!TextUtils.isEmpty(failCode) && (failCode.equals("5430") || failCode.equals("5420") ||
                                    failCode.equals("5440") || failCode.equals("5450") || failCode.equals("5460") ||
                                    failCode.equals("5410"))) {
                                VerificationBridge.JumpParams jumpParams = new VerificationBridge.JumpParams();
                                jumpParams.fromCode = failCode;
                                jumpParams.tips = result.hqmLoginIntroduce;
                                jumpParams.messageDes = result.hqmBindTips;
                                jumpParams.codeCount = result.digit;
                                jumpParams.leftTime = result.ttl;
                                // Starts the verification screen with request code 106. Result
                                // code 106 is handled in onActivityResult.
                                VerificationBridge.jumpCode(getActivity(), null, "StoreMemberLoginActivity", 0, 106, jumpParams);
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), errorMessage);
                        }
                    }
                }
            };
            mAuthTask.exec();
        } else {
            ToastUtils.showMiddleToast(getActivity(), null, getMessage().toString());
        }
    }

    /**
     * 登录成功进行的操作
     */
    public void loginResult() {
        // When jumpToTargetClass is set, reuses the incoming intent with only its class changed to
        // targetClassName, so every original extra goes along; it then starts that class and
        // finishes. Otherwise it returns result 1 carrying className.
        if (getActivity().getIntent().getBooleanExtra("jumpToTargetClass", false)) {// 跳转到某个class
            Intent jumpIntent = getActivity().getIntent();
            jumpIntent.setClassName(getActivity(), getActivity().getIntent().getStringExtra
                    ("targetClassName"));
            startActivity(jumpIntent);
            finishWithAnim();
        } else {
            String targetClassName = getActivity().getIntent().getStringExtra("className");
            Intent intent = new Intent();
            intent.putExtra("className", targetClassName);
            intent.setAction(LOGIN_ACTION);
            getActivity().setResult(1, intent);
            finishWithAnim();
        }
    }

    public CharSequence getMessage() {
        // Returns the first problem in order: missing username, missing password, no network.
        // Returns null when all three are fine.
        return TextUtils.isEmpty(mUsername)
                ? getText(R.string.login_non_user)
                : TextUtils.isEmpty(mPassword)
                ? getText(R.string.login_non_password)
                : !NetUtils.isNetAvailable(getActivity())
                ? getText(R.string.login_non_network) : null;
    }

    private String getUserName() {
        // Trims when non-empty and caches the value in mUsername, which handleLogin and getMessage
        // read.
        mUsername = mUsernameEdit.getText().toString();
        if (!TextUtils.isEmpty(mUsername)) {
            mUsername = mUsername.trim();
        }
        return mUsername;
    }

    private String getUserPwd() {
        // The password comes from PasswordEditText.getString, not getText, and is trimmed and
        // cached like the username.
        mPassword = mPasswordEdit.getString();
        if (!TextUtils.isEmpty(mPassword)) {
            mPassword = mPassword.trim();
        }
        return mPassword;
    }

    public void onCancelAuth() {
        // Cancels the running login task, but leaves the reference in place.
        if (mAuthTask != null) {
            mAuthTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_btn_back_layout) {
            KeyBoardUtils.hideSoftKeyboardNotClear(getActivity(), mUsernameEdit);
            KeyBoardUtils.hideSoftKeyboardNotClear(getActivity(), login_code_layout
                    .getmCaptchaCodeEdit());
            getActivity().setResult(404);
            finishWithAnim();
        } else if (v.getId() == R.id.login_register) {
            goRegister();
        } else if (v.getId() == R.id.login_password_edit) {
            isPasswordNull = TextUtils.isEmpty(mPasswordEdit.getString());
            setLoginButtonEnable();
        } else if (v.getId() == R.id.login_find_password_text) {
            Intent intent = new Intent(getActivity(), RetrievePasswordStep2Activity.class);
            startActivityForResult(intent, LOGIN_FORGET_PASSWORD_ACTIVITY);
        } else if(v.getId() == R.id.login_fast_login){
            Intent intent = new Intent(getActivity(), FastLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FAST_LOGIN);
        } else if (v.getId() == R.id.image_login_code) {//验证码
            obtainVerification();
        } else if (v.getId() == R.id.login_button) {
            handleLogin();
        }
    }

    private void thirdLayoutInit() {
        // Loads the provider list plus the announcement texts. Tiles are built and the container
        // shown only when the list is non-empty; otherwise the container keeps the visibility set
        // in the layout.
        GetThirdLoginListTask task = new GetThirdLoginListTask(getActivity(), true) {
            @Override
            public void onPost(boolean success, ThirdLoginResponse result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (result != null) {
                    thirdLoginList = result.quickloginResponse;
                    announcement = result.announcement;
                    highlightContent = result.highlightcontent;
                    if (thirdLoginList != null && !thirdLoginList.isEmpty()) {
                        addThirdViews();
                        thirdLayoutAll.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        task.exec();
    }

    private final static String THIRD_LOGIN_CODE = "quickLoginCode";
    private final static String THIRD_LOGIN_NAME = "quickLoginName";

    /**
     * Builds the inline tiles. Width is the display width minus both side margins, and each tile
     * gets a quarter of it. The icon side is that quarter minus 10dp of padding on each side.
     * Example: 1000px width and 30px padding give a 250px slot and a 190px icon.
     */
    private void addThirdViews() {
        changeImageUrlByDensity();
        if (thirdLoginList.size() > SPLIT_POINT) {
            ThirdLogin tl = new ThirdLogin();
            tl.loginName = "更多";
            tl.loginCode = "more";
            // Index SPLIT_POINT - 1 (3) makes "more" the fourth tile. The provider that was at
            // index 3 moves to index 4, so it opens from the dialog.
            thirdLoginList.add(SPLIT_POINT - 1, tl);
        }
        int layoutMarginLeftRight = getResources().getDimensionPixelOffset(R.dimen.login_layoutmargin_leftright) * 2;
        int width = MobileDeviceUtil.getDisplayWidth(getActivity()) - layoutMarginLeftRight;
        int padding = MobileDeviceUtil.getPixelsByDp(getActivity(), 10);
        int itemWidth = width / 4 - padding * 2;
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams
                .WRAP_CONTENT);

        if (thirdLoginList.size() > 0) {
            for (int i = 0; i < thirdLoginList.size() && i < SPLIT_POINT; i++) {
                final ThirdLogin thirdLogin = thirdLoginList.get(i);
                ThirdLoginView thirdLoginView = new ThirdLoginView(getActivity());
                // The tile's index is stored as its tag. The click handler uses it to look up the
                // entry in thirdLoginList at click time.
                thirdLoginView.setTag(i);
                thirdLoginView.setPadding(padding, 0, padding, 0);
                thirdLoginView.setIconParams(itemWidth, itemWidth);
                thirdLoginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        clickThirdView(thirdLoginList.get(position));
                    }
                });
                if (thirdLogin.loginCode.equals("more") && thirdLogin.imgPath == null) {
                    Uri uri = Uri.parse("res:///" + R.drawable.login_icon_more);
                    thirdLoginView.iconView.setImageURI(uri);
                } else {
                    ImageUtils.with(getActivity().getApplicationContext()).loadListImage(thirdLogin
                            .imgPath, thirdLoginView.iconView, R.drawable.third_login_load_icon);
                }
                thirdLoginView.nameView.setText(thirdLogin.loginName);
                thirdLayout.addView(thirdLoginView, viewParam);
            }
        }
    }

    private void clickWeChatView() {
        // Sends a WeChat authorization request with scope snsapi_userinfo when WeChat is
        // installed; otherwise it offers a download prompt.
        if (api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        } else {
            openCashConfirmDialog();
        }
    }

    private void clickMoreView() {
        // The inserted "more" tile always leaves more than four entries, so subList gives the
        // overflow. The toast branch is reached only when the server's own list contains a "more"
        // code and has at most four entries.
        if (thirdLoginList.size() > SPLIT_POINT) {
            // subList is a view backed by thirdLoginList, and the dialog's adapter reads through
            // it.
            List<ThirdLogin> dialogList = thirdLoginList.subList(SPLIT_POINT, thirdLoginList.size());
            showMoreThirdDialog(dialogList);
        } else {
            ToastUtils.showToast(getActivity(), "暂无其他登录方式");
        }
    }

    /**
     * 点击第三方登录
     */
    private void clickThirdView(ThirdLogin thirdLogin) {
        // Dismisses the overflow sheet first, so a choice made from it closes it. The store-member
        // code and any unknown code open an activity under REQUEST_CODE_FORCE_BIND_PHONE; unknown
        // codes pass their code and name as extras.
        if (thirdLoginDialog != null) {
            thirdLoginDialog.dismiss();
        }
        if ("gomestores".equals(thirdLogin.loginCode)) {  // 门店会员登录
            Intent intent = new Intent(getActivity(), StoreMemberLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FORCE_BIND_PHONE);
        } else if ("wechart".equals(thirdLogin.loginCode)) {// 微信登陆
            clickWeChatView();
        } else if ("qq".equals(thirdLogin.loginCode)) { // QQ登陆
            // Starts the QQ SDK login; the outcome arrives at qqLoginListener.
            mTencent.login(getActivity(), LoginConfig.getInstance().qqScope, qqLoginListener);
        } else if ("alipay".equals(thirdLogin.loginCode)) {// 支付宝登陆
            getAlipaySignTask();
        } else if ("more".equals(thirdLogin.loginCode)) {//更多登录
            clickMoreView();
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ThirdLoginActivity.class);
            intent.putExtra(THIRD_LOGIN_CODE, thirdLogin.loginCode);
            intent.putExtra(THIRD_LOGIN_NAME, thirdLogin.loginName);
            startActivityForResult(intent, REQUEST_CODE_FORCE_BIND_PHONE);
        }
    }

    /**
     * 第三方登录
     */
    private void toLoginTaskByQQInfo(QQUserInfo qqInfo) {
        // Applies the same result handling as toLoginByAlipay to the QQ server login: bind at
        // level "2" on success, forced bind at "3" or plain bind on "6001" on failure, else a
        // toast.
        QQLoginTask qqTask = new QQLoginTask(getActivity(), qqInfo) {
            @Override
            public void onPost(boolean success, QQLoginResponse result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (success) {
                    if (result != null && "N".equalsIgnoreCase(result.isActivated) && "2".equalsIgnoreCase(result
                            .identifyLevel)) {
                        startForceBindPhone(result.identifyLevel, true);
                    } else {
                        thirdLoginSuccessful();
                    }
                } else {
                    if (result != null && "N".equalsIgnoreCase(result.isActivated) && "3"
                            .equalsIgnoreCase(result.identifyLevel)) {
                        startForceBindPhone(result.identifyLevel, true);
                    } else if (result != null && "6001".equalsIgnoreCase(result.failCode)) {
                        startBindPhone();
                    } else {
                        ToastUtils.showToast(getActivity(), getString(R.string.login_alipay_error));
                    }
                }
            }
        };
        qqTask.exec();
    }

    /**
     * 获得支付宝授权签名串
     */
    private void getAlipaySignTask() {
        // Fetches the signed authorization request. On success with a body, it stores the body and
        // starts the Alipay authorization; a null body or failure shows the sign error toast.
        GetAlipaySignTask mAlipaySignTask = new GetAlipaySignTask(getActivity()) {
            @Override
            public void onPost(boolean success, AlipaySign result, String errorMessage) {
                if (success) {
                    if (result == null) {
                        ToastUtils.showMiddleToast(getActivity(), null, getString(R.string.get_alipay_sign_error));
                    } else {
                        mAlipaySignInfo = result;
                        toLoginAlipayAuth();
                    }
                } else {
                    ToastUtils.showMiddleToast(getActivity(), null, getString(R.string.get_alipay_sign_error));
                }
            }
        };
        mAlipaySignTask.exec();
    }

    /**
     * Written on the main thread in getAlipaySignTask and read on the auth worker thread.
     */
    private AlipaySign mAlipaySignInfo;

    /**
     * 支付授权结果
     */
    private void toLoginAlipayAuth() {
        // AuthTask.auth blocks, so it runs on a new thread. Its result string reaches mHandler as
        // an SDK_AUTH_FLAG message. If the sign info or signRequest is empty, no message is sent
        // and nothing follows.
        try {
            Runnable authRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mAlipaySignInfo != null) {
                        String signRequest = mAlipaySignInfo.signRequest;
                        if (!TextUtils.isEmpty(signRequest)) {
                            AuthTask authTask = new AuthTask(getActivity());
                            String result = authTask.auth(signRequest, true);
                            Message msg = new Message();
                            msg.what = SDK_AUTH_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            };
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the QQ login response into mQQLoginInfo and builds a QQToken from its access token,
     * expiry and open id. It then requests the profile with that token, which continues in
     * qqUserInfoListener. Parse errors are printed, and the request goes ahead only if
     * mQQLoginInfo is non-null.
     */
    public IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showMiddleToast(getActivity(), "登录取消");
        }

        @Override
        public void onComplete(Object response) {
            try {
                mQQLoginInfo = JSON.parseObject(response.toString(), QQLoginInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mQQLoginInfo != null) {
                QQToken token = new QQToken(LoginConfig.getInstance().qqAppid);
                token.setAccessToken(mQQLoginInfo.access_token, mQQLoginInfo.expires_in);
                token.setOpenId(mQQLoginInfo.openid);
                UserInfo info = new UserInfo(getActivity(), token);
                info.getUserInfo(qqUserInfoListener);
            }
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showMiddleToast(getActivity(), "登陆失败" + e.errorMessage);
        }
    };

    /**
     * Needs both the profile response and the stored token. It attaches the token to the parsed
     * profile and starts the server login only when the nickname is non-empty; otherwise nothing
     * is shown.
     */
    IUiListener qqUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (response == null || mQQLoginInfo == null) {
                return;
            }
            QQUserInfo mQQUserInfo = JSON.parseObject(response.toString(), QQUserInfo.class);
            if (mQQUserInfo != null) {
                mQQUserInfo.qqLoginInfo = mQQLoginInfo;
                String nickname = mQQUserInfo.nickname;
                if (!TextUtils.isEmpty(nickname)) {
                    toLoginTaskByQQInfo(mQQUserInfo);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showMiddleToast(getActivity(), "qq授权失败,请重试");
        }

        @Override
        public void onCancel() {
            ToastUtils.showMiddleToast(getActivity(), "qq授权失败,请重试");
        }
    };

    /**
     * 更多的第三方登录方式Dialog
     */
    private void showMoreThirdDialog(final List<ThirdLogin> beanList) {
        // Returns without showing anything for an empty list. The sheet is built only on the first
        // call, so its adapter keeps the first beanList and the announcement is checked only then;
        // later calls just show it again.
        if (beanList == null || beanList.size() == 0) {
            return;
        }
        if (thirdLoginDialog == null) {
            View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_bottom_layout_grid_view, null);
            GridView gridView = (GridView) rootView.findViewById(R.id.custom_dialog_grid_view);
            ThirdLoginAdapter adapter = new ThirdLoginAdapter(getActivity(), beanList);
            adapter.onItemClickListener(new ThirdLoginAdapter.ThirdLoginItemOnClickListener() {
                @Override
                public void onItemClick(int position) {
                    ThirdLogin thirdLogin = beanList.get(position);
                    clickThirdView(thirdLogin);
                }
            });
            gridView.setAdapter(adapter);
            thirdLoginDialog = new BottomSheetDialog(getActivity());
            thirdLoginDialog.setContentView(rootView);
            // The bottom sheet container inside the dialog, needed to get its BottomSheetBehavior.
            View design_bottom_sheet = thirdLoginDialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
            final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(design_bottom_sheet);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // When the user swipes the sheet hidden, it dismisses the dialog and resets
                    // the sheet to collapsed, so the next show() does not open an already-hidden
                    // sheet.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        thirdLoginDialog.dismiss();
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
            // The cancel view closes the sheet without picking a provider.
            rootView.findViewById(R.id.cancle_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thirdLoginDialog.dismiss();
                }
            });

            if (!TextUtils.isEmpty(announcement)) {
                TextView textView = (TextView) rootView.findViewById(R.id.tv_announcement);
                showAnnouncement(textView);
            }
        }
        thirdLoginDialog.show();
    }

    private void showAnnouncement(TextView textView) {
        // Colors the first occurrence of highlightContent and makes it clickable to open a call
        // dialog for that text. Example: announcement "abcXYZdef" with highlight "XYZ" gives start
        // 3 and end 6. Without a matching highlight, the plain text is shown.
        textView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(highlightContent) && announcement.contains(highlightContent)) {
            int start = announcement.indexOf(highlightContent);
            int end = start + highlightContent.length();
            SpannableString spannableString = new SpannableString(announcement);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#5ac7f9"));
            spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CallPhoneDialogUtil callUtil = new CallPhoneDialogUtil();
                    callUtil.showCallPhoneDialog(getActivity(), highlightContent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //去除连接下划线
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // A transparent highlight hides the pressed background, and LinkMovementMethod is what
            // lets the ClickableSpan receive taps.
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText(announcement);
        }

    }

    /**
     * 获取验证码
     */
    public void obtainVerification() {
        // Refreshes the button state and then asks the captcha layout for a new captcha.
        setLoginButtonEnable();
        login_code_layout.getCaptcha();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing a dialog cancels any login in flight.
        onCancelAuth();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Username and password share this watcher; captcha changes reach the same method through
        // the layout's callback.
        onEditTextChange();
    }

    private void onEditTextChange() {
        // The captcha is re-evaluated only while the username has focus and the captcha is hidden,
        // so once shown it is never hidden here. Only the focused field's animation can start. All
        // three emptiness flags are then recomputed from the current text.
        String userName = mUsernameEdit.getText().toString();
        if (mUsernameEdit.hasFocus()) {
            //是否显示验证码：默认验证方式（验证码）
            if (login_code_layout.getVisibility() != View.VISIBLE) {
                if ((!TextUtils.isEmpty(userName) && userName
                        .equals(GlobalConfig.getInstance().errorName)) || !AppConstants.isAlwaysCaptcha) {
                    login_code_layout.setVisibility(View.VISIBLE);
                    obtainVerification();
                } else {
                    login_code_layout.setVisibility(View.GONE);
                }
            }
            // A length of exactly 1 marks the first character typed; the flag stops the animation
            // from repeating.
            if (userNameFirstInput && mUsernameEdit.getText().toString().length() == 1) {
                userNameFirstInput = false;
                usernameLineView.startAnimation();
            }
        } else if (mPasswordEdit.hasFocus() && pwdFirstInput && mPasswordEdit.getText().toString().length() == 1) {
            pwdFirstInput = false;
            pwdLineView.startAnimation();
        } else if (login_code_layout.hasFocus() && picCodeFirstInput
                && login_code_layout.getmCaptchaCodeEditText().length() == 1) {
            picCodeFirstInput = false;
            login_code_layout.getmCaptchaCodeLineView().startAnimation();
        }

        isUserNameNull = TextUtils.isEmpty(userName);

        String password = mPasswordEdit.getString();
        isPasswordNull = TextUtils.isEmpty(password);


        String code = login_code_layout.getmCaptchaCodeEditText();
        if (!TextUtils.isEmpty(code)) {
            code = code.trim();
        }
        // A captcha that is only whitespace counts as empty.
        if (TextUtils.isEmpty(code)) {
            isCodeNull = true;
        } else {
            isCodeNull = false;
        }
        setLoginButtonEnable();
    }

    private void setLoginButtonEnable() {
        // Needs a username and a password; a visible captcha also needs a code. Example: name "a",
        // password "b" and a hidden captcha enable the button, but a visible empty captcha keeps
        // it disabled.
        boolean isEnable = false;
        if (!isUserNameNull && !isPasswordNull) {
            if (login_code_layout.getVisibility() != View.VISIBLE) {
                isEnable = true;
            }
            if (login_code_layout.getVisibility() == View.VISIBLE && !isCodeNull) {
                isEnable = true;
            }
        }
        mBottomLoginBtn.setEnabled(isEnable);
    }

    /**
     * 用户注册
     */
    public void goRegister() {
        // Passes the referral code on. A registration returning result 108 prefills the new mobile
        // number through onMobileRegistered.
        Intent intent = new Intent(getActivity(), NewRegisterActivity.class);
        intent.putExtra("referralCode", referralCode);
        startActivityForResult(intent, REQUEST_CODE_FAST_LOGIN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode first and then checks requestCode inside some cases. Request 0 is
        // the plain bind screen; on success the profile is reloaded from the global cookies.
        switch (resultCode) {
            case 1:
                if (requestCode == 0) {
                    ToastUtils.showMiddleToast(getActivity(), "绑定成功了");
                    Map<String, String> cookiemap = GlobalConfig.getInstance().cookieMap;
                    loadUserInfo(cookiemap);

                } else if (requestCode == REQUEST_CODE_FORCE_BIND_PHONE || requestCode == REQUEST_CODE_REMIND_BIND_PHONE) {
                    ToastUtils.showMiddleToast(getActivity(), "绑定成功了");
                    if (isThirdLogin) {
                        thirdLoginSuccessful();
                    } else {
                        normalLoginSucdessful();
                    }
                }
                break;
            // Result codes 102 to 105 all finish with result 1.
            case 102:
                dispatchClass(1);
                break;
            case 103:
                dispatchClass(1);
                break;
            case 104:
                dispatchClass(1);
                break;
            case REQUEST_CODE_REMIND_BIND_PHONE:
                dispatchClass(1);
                break;
            case 106:
                // Result 106 finishes only if the verification flow actually logged the user in.
                if (GlobalConfig.isLogin) {
                    dispatchClass(1);
                }
                break;
            case 108:
                onMobileRegistered(data);
                break;
            // A 404 from the plain bind screen only shows a failure toast. For the level "2"
            // screen, login completes anyway.
            case 404:
                if (requestCode == 0) {
                    ToastUtils.showMiddleToast(getActivity(), "绑定失败了");
                } else if (requestCode == REQUEST_CODE_REMIND_BIND_PHONE) {
                    if (isThirdLogin) {
                        thirdLoginSuccessful();
                    } else {
                        normalLoginSucdessful();
                    }
                }
                break;
        }
        // Runs after the switch for every result code, so a request 103 can both match a case and
        // call the host's loginResult.
        if(requestCode == 103){
            ((LoginActivity) getActivity()).loginResult();
        }
    }

    /**
     * 跳转到下一个界面
     */
    public void dispatchClass(int resultCode) {
        // Returns resultCode with LOGIN_ACTION and the className extra from the launching intent,
        // then finishes.
        String targetClassName = getActivity().getIntent().getStringExtra("className");
        Intent intent = new Intent();
        intent.putExtra("className", targetClassName);
        intent.setAction(LOGIN_ACTION);
        getActivity().setResult(resultCode, intent);
        finishWithAnim();
    }

    public void finishWithAnim() {
        // The transition must be set right after finish() so it applies to this exit.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.login_no_anim, R.anim.from_bottom_out_only);
    }

    private void openCashConfirmDialog() {
        // Shown when WeChat is missing. Confirm opens the download page in a browser; back
        // cancels, but touching outside does not.
        CustomDialog.Builder localBuilder = new CustomDialog.Builder(getActivity());
        localBuilder.setTitle("提示");
        localBuilder.setMessage("您尚未安装微信，是否马上下载安装？");
        localBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent browserIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("http://weixin.qq.com/"));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });
        localBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = localBuilder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 注册成功
     */
    private void onMobileRegistered(Intent data) {
        // Prefills the username with the registered mobile number and moves the cursor to its end;
        // other results are ignored.
        if (data != null && data.hasExtra("BUNDLE_REGISTER_MOBILE")) {
            String mobile = data.getStringExtra("BUNDLE_REGISTER_MOBILE");
            mUsernameEdit.setText(mobile);
            mUsernameEdit.setSelection(mobile.length());
        }
    }

    /**
     * 更改图片比例
     */
    private void changeImageUrlByDensity() {
        for (ThirdLogin thirdLogin : thirdLoginList) {
            if (!TextUtils.isEmpty(thirdLogin.imgPath) && thirdLogin.imgPath.contains(".png")) {
                thirdLogin.imgPath = thirdLogin.imgPath.replace(".png", "@3x.png");
            }
        }
    }

    /**
     * Set by startForceBindPhone so onActivityResult knows which completion path to use after
     * binding.
     */
    private boolean isThirdLogin;

    private void startBindPhone() {
        Intent intent = new Intent(getActivity(), LoginBindPhoneActivity.class);
        // Request code 0 is how onActivityResult recognizes the plain bind screen.
        startActivityForResult(intent, 0);
    }

    /**
     * 验证等级为2的时候，是否可以关闭提示页面
     *
     * @param isThirdLogin 是否是第三方登录
     */
    private void startForceBindPhone(String identifyLevel, boolean isThirdLogin) {
        // Level "3" starts the bind screen under 102 and level "2" under 105. Any other level
        // records isThirdLogin but starts nothing.
        this.isThirdLogin = isThirdLogin;
        Intent intent = new Intent(getActivity(), LoginForceBindPhoneActivity.class);
        intent.putExtra("identifyLevel", identifyLevel);
        if ("3".equalsIgnoreCase(identifyLevel)) {
            startActivityForResult(intent, REQUEST_CODE_FORCE_BIND_PHONE);
        } else if ("2".equalsIgnoreCase(identifyLevel)) {
            startActivityForResult(intent, REQUEST_CODE_REMIND_BIND_PHONE);
        }
    }

    public static void startActivity(Context context, Fragment fragment, int requestCode, String
            identifyLevel) {
        Intent intent = new Intent(context, LoginForceBindPhoneActivity.class);
        intent.putExtra("identifyLevel", identifyLevel);
        if (requestCode > 0) {
            if (context instanceof FragmentActivity && fragment != null) {
                ((FragmentActivity) context).startActivityFromFragment(fragment, intent, requestCode);
            } else {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
        // Index i points into contentList, which requestGomeServiceAgree fills. Returning true
        // marks the tap as handled.
        MyGomeQuickAccountBean myGomeQuickAccount = contentList.get(i);
        LoginJumpUtils.startProtocolAc(getActivity(), myGomeQuickAccount);
        return true;
    }

    private void requestGomeServiceAgree() {
        // Loads the agreement entries for "normalLogin". The adapter is set only when the list is
        // non-empty; a null result shows the load-failure toast.
        RequestGomeAccountTask task = new RequestGomeAccountTask(getActivity(), false, "normalLogin") {
            @Override
            public void updateUI(MyGomeQuickAccountAllBean result) {
                super.updateUI(result);
                if (result != null) {
                    contentList = result.contentList;
                    if (contentList != null && contentList.size() > 0) {
                        LoginAccountAgreeAdapter mLoginAccountAgreeAdapter = new LoginAccountAgreeAdapter(getActivity(), loginTagFlow, result.contentList);
                        loginTagFlow.setAdapter(mLoginAccountAgreeAdapter);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), R.string.data_load_fail_exception);
                }
            }
        };
        task.exec();
    }

    private void thirdLoginSuccessful() {
        // Needs both DYN_USER_ID and SCN in the global cookie map. It copies the user id and
        // confirm values to GlobalConfig and builds the cookie string, for example
        // {DYN_USER_ID=u1, SCN=s1} gives "DYN_USER_ID=u1;SCN=s1;" in map order. It then persists
        // the map and loads the profile.
        Map<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
        String userId = cookieMap.get("DYN_USER_ID");
        String scn = cookieMap.get("SCN");
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(scn)) {
            GlobalConfig.getInstance().userConfirm = cookieMap.get("DYN_USER_CONFIRM");
            GlobalConfig.getInstance().userId = userId;
            StringBuilder jessionId = new StringBuilder();
            HashMap<String, String> cookiemap = GlobalConfig.getInstance().cookieMap;
            // Both names refer to the same global cookie map, so the loop writes back the values
            // it reads.
            if (cookiemap == null) cookiemap = new HashMap<>();
            for (String key : cookieMap.keySet()) {
                String value = cookieMap.get(key);
                jessionId.append(key).append("=").append(value).append(";");
                cookiemap.put(key, value);
            }
            GlobalConfig.getInstance().cookieInfo = jessionId.toString();
            PreferenceUtils.setObjectInfo(cookieMap, "gome_cookie");
            loadUserInfo(cookieMap);
        }
    }

    private void normalLoginSucdessful() {
        // Marks the user as logged in before the host activity's loginResult finishes the screen.
        GlobalConfig.isLogin = true;
        ((LoginActivity) getActivity()).loginResult();
    }
}
