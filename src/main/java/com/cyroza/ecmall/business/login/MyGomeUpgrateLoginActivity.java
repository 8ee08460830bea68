/*
 * Runs a username-and-password login screen with an optional image captcha and reports the outcome
 * to the activity that started it. onCreate requests storage permissions, builds and wires the
 * views, prefills the username from preferences or an intent extra, and decides whether to show
 * the captcha row, fetching an image when it does. Every text change goes through onTextChanged
 * into three emptiness flags, which setLoginButtonEnable turns into the login button's enabled
 * state. handleLogin runs a cancellable UpDateLoginTask; success, resuming while already logged
 * in, and some child-activity results all end in dispatchClass, which finishes with result code 1.
 */
package com.cyroza.ecmall.business.login;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.business.login.bean.ThirdLogin;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.AlertDialog;
import com.cyroza.ecmall.business.login.task.BuryingPointTask;
import com.cyroza.ecmall.business.login.task.DownProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.GetProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.UpDateLoginTask;
import com.cyroza.ecmall.business.login.ui.activity.RetrievePasswordStep2Activity;
import com.cyroza.ecmall.business.login.util.LoginConfig;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.ecmall.core.util.view.DialogUtils;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.AbstractCustomDialog;
import com.cyroza.ecmall.frame.apppermissions.RxPermissionManager;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.util.KeyBoardUtils;
import com.cyroza.mobile.frame.util.NetUtils;
import com.cyroza.mobile.frame.util.crypto.DESUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class MyGomeUpgrateLoginActivity extends AbsSubActivity implements View.OnClickListener, DialogInterface.OnDismissListener, TextWatcher {
    /**
     * Set as the action of the result intent built by dispatchClass.
     */
    public final static String LOGIN_ACTION = "loginSuccess";
    private static final String TAG = "LoginActivity";
    public static final int SPLIT_POINT = 4;

    private static final String THIRD_LOGIN_CODE = "quickLoginCode";
    private static final String THIRD_LOGIN_NAME = "quickLoginName";
    private static final int SDK_AUTH_FLAG = 1;


    /**
     * Clickable title-bar back area; its touch listener also gives it a pressed background colour.
     */
    private View backLayout;
    /**
     * Set to true when the captcha image is tapped and after each captcha download completes;
     * localOnCreate resets it to false once init has run.
     */
    private boolean isClickFlag = false;
    private EditText mUsernameEdit, loginCodeEdit;
    private PasswordEditText mPasswordEdit;
    private UpDateLoginTask mAuthTask;
    private String mUsername;
    private String mPassword;
    private TextView mTxtMyGomeAccount,login_find_password_text;
    private String mUrl;
    private Button mBottomLoginBtn;
    private RelativeLayout login_code_layout;
    private View login_store_member_bind;

    /**
     * All three start true, so the login button stays disabled until onEditTextChange sees real
     * text.
     */
    private boolean isUserNameNull = true, isPasswordNull = true, isCodeNull = true;
    private IWXAPI api;
    private ImageView deleteCode, imageLoginCode;
    private AbstractCustomDialog gridViewCustomDialog;
    private String mServiceIntroduce, mType = "login";
    private List<ThirdLogin> thirdLoginList;
    /**
     * Passed unchanged to UpDateLoginTask on every login attempt.
     */
    private String isAuthorized = "Y";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // READ_EXTERNAL_STORAGE only exists from API 16 (Jelly Bean), so older devices are asked
        // for write access alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RxPermissionManager.getInstance().requestPermission(this, false, null,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            RxPermissionManager.getInstance().requestPermission(this, false, null,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Must run before the WeChat API is created; it inflates the layout and prefills fields.
        localOnCreate();
        // Registers the app with the WeChat SDK using the app id held in LoginConfig.
        api = WXAPIFactory.createWXAPI(this, LoginConfig.getInstance().weixinAppid);
        api.registerApp(LoginConfig.getInstance().weixinAppid);

        buryingPoint();
    }

    private void buryingPoint() {
        // Fires a tracking request tagged "l" each time the screen is created.
        BuryingPointTask task = new BuryingPointTask(this, "l");
        task.exec();
    }

    protected void localOnCreate() {
        setContentView(R.layout.mygome_upgrate_account_login);
        // The order matters: initListener attaches the TextWatcher before init prefills the
        // username, so the prefill runs onTextChanged and updates the emptiness flags.
        initView();
        initListener();
        init();
        isClickFlag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a login already completed elsewhere, the screen returns success right away instead of
        // asking again.
        if (GlobalConfig.isLogin) {
            dispatchClass(1);
        }
    }

    private void initView() {
        backLayout = findViewById(R.id.common_title_btn_back_layout);
        mUsernameEdit = (EditText) findViewById(R.id.login_username_edit);
        mPasswordEdit = (PasswordEditText) findViewById(R.id.login_password_edit);
        login_code_layout = (RelativeLayout) findViewById(R.id.login_code_layout);
        // When AppConstants.isAlwaysCaptcha is true the captcha row starts hidden; init may still
        // show it afterwards.
        if (AppConstants.isAlwaysCaptcha) {
            login_code_layout.setVisibility(View.GONE);
        } else {
            login_code_layout.setVisibility(View.VISIBLE);
        }
        loginCodeEdit = (EditText) findViewById(R.id.login_code_edit);
        deleteCode = (ImageView) findViewById(R.id.login_code_del_imageView);
        imageLoginCode = (ImageView) findViewById(R.id.image_login_code);
        login_find_password_text = (TextView) findViewById(R.id.login_find_password_text);
        mBottomLoginBtn = (Button) findViewById(R.id.login_button);
        login_store_member_bind = findViewById(R.id.login_store_member_bind);

        mTxtMyGomeAccount = (TextView) findViewById(R.id.txtquick_gome_account);
    }

    private void initListener() {
        backLayout.setOnClickListener(this);
        mPasswordEdit.setOnClickListener(this);
        login_find_password_text.setOnClickListener(this);
        deleteCode.setOnClickListener(this);
        imageLoginCode.setOnClickListener(this);
        mBottomLoginBtn.setOnClickListener(this);
        login_store_member_bind.setOnClickListener(this);
        mUsernameEdit.addTextChangedListener(this);
        mPasswordEdit.addTextChangedListener(this);
        loginCodeEdit.addTextChangedListener(this);
        mTxtMyGomeAccount.setOnClickListener(this);
        backLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Background feedback is only applied from API 11 (Honeycomb) upward; returning
                // false lets the click listener still receive the tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        backLayout.setBackgroundColor(0xffdddddd);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        backLayout.setBackgroundColor(0xffffffff);
                    }
                }
                return false;
            }
        });
        mPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down, hides the system soft keyboard opened for the username field, so
                // only the password widget's own keyboard is in use.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyBoardUtils.hideSoftKeyboardNotClear(MyGomeUpgrateLoginActivity.this, mUsernameEdit);
                }
                return false;
            }
        });
    }

    private void init() {
        // Auto-login is treated as on when the preference was never written. The stored name is
        // DES-encrypted with loginDesKey; a decryption failure is logged and leaves the field
        // empty.
        if (PreferenceUtils.getBoolValue("isAutoLogin", true)) {
            String encryptUser = PreferenceUtils.getStringValue("userName", "");
            try {
                String user = DESUtils.decryptDES(encryptUser, LoginConfig.getInstance().loginDesKey);
                mUsernameEdit.setText(user);
            } catch (Exception e) {
                BDebug.e(TAG, e.getMessage());
            }
        } else if (!TextUtils.isEmpty(PreferenceUtils.getStringValue("userName", ""))) {
            String userName = PreferenceUtils.getStringValue("userName", "");
            try {
                String name = DESUtils.decryptDES(userName, LoginConfig.getInstance().loginDesKey);
                mUsernameEdit.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no stored user name at all, a "membercardNumber" extra from the launching
            // intent is used as the prefill.
            String membercardNumber = getIntent().getStringExtra("membercardNumber");
            if (!TextUtils.isEmpty(membercardNumber)) {
                mUsernameEdit.setText(membercardNumber);
            }
        }
        String userName = mUsernameEdit.getText().toString();
        // Because && binds tighter than ||, this reads (name is non-empty and equals errorName) ||
        // !isAlwaysCaptcha. With isAlwaysCaptcha false the captcha is always shown and fetched;
        // with it true, only a name matching errorName shows it.
        if (!TextUtils.isEmpty(userName) && userName.equals(GlobalConfig.getInstance().errorName) || !AppConstants.isAlwaysCaptcha) {
            login_code_layout.setVisibility(View.VISIBLE);
            obtainVerification();
        } else {
            login_code_layout.setVisibility(View.GONE);
        }
        // Applies the flags left by the prefill, so a prefilled name alone still leaves the button
        // disabled until a password is entered.
        setLoginButtonEnable();
    }

    /**
     * 设置自动登陆
     *
     * @param isAutoLogin
     */
    public static void setAutoLogin(boolean isAutoLogin) {
        // Read by init: when true, the encrypted stored user name is decrypted into the username
        // field.
        PreferenceUtils.setBooleanValue("isAutoLogin", isAutoLogin);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id produces the same loading dialog. Cancelling it cancels the running
        // login task, but does not null it.
        LoadingDialog dialog = DialogUtils.showLoadingDialog(this, getString(R.string.login_logining), true,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mAuthTask != null) {
                            mAuthTask.cancel(true);
                        }
                    }
                });
        return dialog;
    }

    private void handleLogin() {
        getUserName();
        getUserPwd();
        String mCode;
        // The captcha is only sent while its row is visible; a hidden row always sends an empty
        // code.
        if (login_code_layout.getVisibility() == View.VISIBLE) {
            mCode = loginCodeEdit.getText().toString();
        } else {
            mCode = "";
        }
        if (!TextUtils.isEmpty(mCode)) {
            mCode = mCode.trim();
        }
        // getMessage checks the name first, then the password, then the network. For example, an
        // empty name with no network shows the empty-user message, never the network one.
        if (!NetUtils.isNetAvailable(this) || TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
            ToastUtils.showMiddleToast(this, null, getMessage().toString());
            return;
        }

        // 执行任务前先取消之前的任务
        if (mAuthTask != null) {
            // Cancelling the previous task first keeps two logins from being in flight at once,
            // each of which could finish the activity in its own onPost.
            mAuthTask.cancel(true);
            mAuthTask = null;
        }
        mAuthTask = new UpDateLoginTask(this, true, mUsername, mPassword, mCode, login_code_layout, isAuthorized) {

            @Override
            public void onPost(boolean success, UserProfile result, String errorMessage) {
                super.onPost(success, result, errorMessage);

                if (result != null) {
                    // Only an isSuccess of exactly "Y" counts as success. Any other value shows
                    // failReason; a null result shows the task's errorMessage.
                    if ("Y".equals(result.isSuccess)) { // 代表登陆成功

                        AlertDialog ad = new AlertDialog(MyGomeUpgrateLoginActivity.this);
                        if (!TextUtils.isEmpty(result.authorizedMsg)) {
                            String msg = result.authorizedMsg;
                            // The text before the first comma becomes the title and the text after
                            // it the message. For "A,B" the title is "A" and the message "B"; any
                            // further comma-separated pieces are dropped.
                            if (msg.contains(",")) {
                                String[] titleAndMessage = msg.split(",");
                                ad.setTitle(titleAndMessage[0]);
                                ad.setMessage(titleAndMessage[1]);
                            } else {
                                ad.setTitle(msg);
                                ad.setMessageGone();
                            }
                            // With an authorization notice present, the result is only returned
                            // once the user presses the confirm button.
                            ad.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dispatchClass(1);
                                }
                            });
                        } else {
                            dispatchClass(1);
                        }

                    } else {
                        ToastUtils.showToast(MyGomeUpgrateLoginActivity.this, result.failReason);
                    }
                } else {
                    ToastUtils.showToast(MyGomeUpgrateLoginActivity.this, errorMessage);
                }
            }

            @Override
            public void changeUI() {
                mUsernameEdit.setText("");
                mPasswordEdit.setText("");
            }
        };
        mAuthTask.exec();
    }

    /**
     * Returns null only when name, password and network are all fine; handleLogin calls it only
     * after one of these checks has failed.
     */
    public CharSequence getMessage() {
        return TextUtils.isEmpty(mUsername) ? getText(R.string.login_non_user)
                : TextUtils.isEmpty(mPassword) ? getText(R.string.login_non_password)
                : !NetUtils.isNetAvailable(this) ? getText(R.string.login_non_network)
                : null;
    }

    private String getUserName() {
        // Trimmed so that surrounding spaces are not sent; the field itself is left untouched.
        mUsername = mUsernameEdit.getText().toString();
        if (!TextUtils.isEmpty(mUsername)) {
            mUsername = mUsername.trim();
        }
        return mUsername;
    }

    private String getUserPwd() {
        // PasswordEditText supplies its value through getString() rather than getText().
        mPassword = mPasswordEdit.getString();
        if (!TextUtils.isEmpty(mPassword)) {
            mPassword = mPassword.trim();
        }
        return mPassword;
    }

    public void onCancelAuth() {
        if (mAuthTask != null) {
            mAuthTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_btn_back_layout) {
            KeyBoardUtils.hideSoftKeyboardNotClear(this, mUsernameEdit);
            KeyBoardUtils.hideSoftKeyboardNotClear(this, loginCodeEdit);
            // Result 404 tells the caller the screen was left without logging in.
            setResult(404);
            finishWithAnim();

        } else if (v.getId() == R.id.login_password_edit) {
            // Re-reads the password on a tap and refreshes the button from it.
            isPasswordNull = TextUtils.isEmpty(mPasswordEdit.getString());
            setLoginButtonEnable();

        } else if (v.getId() == R.id.login_find_password_text) {

            Intent intent = new Intent(this, RetrievePasswordStep2Activity.class);
            // Request code 100; onActivityResult ignores it and only switches on the result code.
            startActivityForResult(intent, 100);

        } else if (v.getId() == R.id.login_code_del_imageView) {
            loginCodeEdit.setText("");

        } else if (v.getId() == R.id.image_login_code) {
            // Tapping the captcha image fetches a new one.
            isClickFlag = true;
            obtainVerification();

        } else if (v.getId() == R.id.login_button) {
            handleLogin();

        }
    }

    /**
     * 获取验证码
     */
    public void obtainVerification() {
        // Runs before the fetch so the button reflects the current visibility of the captcha row.
        setLoginButtonEnable();
        // Works in two steps: the first task returns a photoUrl, and only on success is the image
        // at that URL downloaded. A failure at either step shows the same verification-error
        // toast.
        GetProFileCheckodeTask task = new GetProFileCheckodeTask(this, true, "normalLogin") {
            @Override
            public void onPost(boolean success, ProFileCheckodeResponse result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (success) {
                    DownProFileCheckodeTask downTask = new DownProFileCheckodeTask(MyGomeUpgrateLoginActivity.this, true, result.photoUrl) {
                        @Override
                        public void onPost(boolean ignored, Bitmap result, String errorMessage) {
                            super.onPost(ignored, result, errorMessage);
                            // Marks that a captcha download has finished, whether or not it
                            // returned an image.
                            if (!isClickFlag) {
                                isClickFlag = true;
                            }
                            if (result == null) {
                                ToastUtils.showMiddleToast(MyGomeUpgrateLoginActivity.this, null, MyGomeUpgrateLoginActivity.this.getString(R.string.get_verification_error));
                            } else {
                                BitmapDrawable bd = new BitmapDrawable(MyGomeUpgrateLoginActivity.this.getResources(), result);
                                // A null bitmap keeps the old image; only a decoded bitmap
                                // replaces the background.
                                imageLoginCode.setBackgroundDrawable(bd);
                            }
                        }
                    };
                    downTask.exec();
                } else {
                    ToastUtils.showMiddleToast(MyGomeUpgrateLoginActivity.this, null, MyGomeUpgrateLoginActivity.this.getString(R.string.get_verification_error));
                }
            }
        };
        task.exec();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing any dialog this activity listens to also stops an ongoing login.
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
        // The flags must be updated before setLoginButtonEnable reads them.
        onEditTextChange();
        setLoginButtonEnable();
    }

    /**
     * 根据输入内容更新验证码区域和输入状态
     */
    private void onEditTextChange() {
        String userName = mUsernameEdit.getText().toString();
        // The row is only reconsidered while the username field has focus and the row is hidden;
        // once visible, nothing here hides it again.
        if (mUsernameEdit.hasFocus()) {
            if (login_code_layout.getVisibility() != View.VISIBLE) {
                // Same (A && B) || !C grouping as in init; showing the row also triggers a captcha
                // fetch.
                if (!TextUtils.isEmpty(userName) && userName.equals(GlobalConfig.getInstance().errorName) || !AppConstants.isAlwaysCaptcha) {
                    login_code_layout.setVisibility(View.VISIBLE);
                    setLoginButtonEnable();
                    obtainVerification();
                } else {
                    login_code_layout.setVisibility(View.GONE);
                }
            }
        }
        isUserNameNull = TextUtils.isEmpty(userName) ? true : false;
        String password = mPasswordEdit.getString();
        isPasswordNull = TextUtils.isEmpty(password) ? true : false;

        String code = loginCodeEdit.getText().toString();
        // Trimmed before the empty check, so a captcha of only spaces counts as empty and hides
        // the delete icon.
        if (!TextUtils.isEmpty(code)) {
            code = code.trim();
        }
        if (TextUtils.isEmpty(code)) {
            isCodeNull = true;
            deleteCode.setVisibility(View.GONE);
        } else {
            isCodeNull = false;
            deleteCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置完成按钮状态
     */
    private void setLoginButtonEnable() {
        boolean isEnable = false;
        // Enabled only when name and password are both non-empty and the captcha row is either
        // hidden or filled in. For example, name and password set, row visible, code empty leaves
        // it disabled.
        if (isUserNameNull || isPasswordNull) {
            isEnable = false;
        } else {
            if (login_code_layout.getVisibility() != View.VISIBLE) {
                isEnable = true;
            }
            if (login_code_layout.getVisibility() == View.VISIBLE && !isCodeNull) {
                isEnable = true;
            }
        }
        mBottomLoginBtn.setEnabled(isEnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; result codes 103, 104 and 105 all finish this screen as
        // a successful login.
        switch (resultCode) {
            case 103:
                dispatchClass(1);
                break;

            case 104:
                dispatchClass(1);
                break;

            case 105:
                dispatchClass(1);
                break;

            case 108:
                // 108 carries a registered mobile number to prefill.
                onMobileRegistered(data);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press first sets result 404, so leaving with the back key reports 404 unless
        // dispatchClass sets a new result later.
        setResult(404);
        return super.onKeyDown(keyCode, event);
    }

    private void dispatchClass(int resultCode) {
        // Returns the caller's "className" extra (null if it was absent) so the caller can route
        // after login.
        String targetClassName = getIntent().getStringExtra("className");
        Intent intent = new Intent();
        intent.putExtra("className", targetClassName);
        intent.setAction(LOGIN_ACTION);
        setResult(resultCode, intent);
        finishWithAnim();
    }

    public void finishWithAnim() {
        // overridePendingTransition has to follow finish() to replace the exit animation.
        super.finish();
        overridePendingTransition(R.anim.login_no_anim, R.anim.from_bottom_out_only);
    }

    @Override
    public void onBackPressed() {
        // Finishes with the custom slide-out animation instead of the default one.
        finishWithAnim();
    }

    private void openCashConfirmDialog() {
        CustomDialog.Builder localBuilder = new CustomDialog.Builder(this);
        localBuilder.setTitle("提示");
        localBuilder.setMessage("您尚未安装微信，是否马上下载安装？");
        localBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/"));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });
        localBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog localDialog = localBuilder.create();
        localDialog.setCancelable(true);
        localDialog.setCanceledOnTouchOutside(false);
        localDialog.show();
    }

    private void onMobileRegistered(Intent data) {
        if (data != null && data.hasExtra("BUNDLE_REGISTER_MOBILE")) {
            String mobile = data.getStringExtra("BUNDLE_REGISTER_MOBILE");
            // Setting the text fires the TextWatcher, and the cursor is then moved to the end of
            // the number.
            mUsernameEdit.setText(mobile);
            mUsernameEdit.setSelection(mobile.length());
        }
    }
}
