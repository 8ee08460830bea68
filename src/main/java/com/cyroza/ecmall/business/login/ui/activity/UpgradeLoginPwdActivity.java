/*
 * Lets the user submit a new login password and then completes the login. The password field's
 * text is sent through UpgradePwdTask, and on success ProfileTask reloads the profile. If that
 * profile reports success and the global cookie map holds both DYN_USER_ID and SCN, the activity
 * sets the login flags, stores the profile, broadcasts the login and finishes with result 106. A
 * text watcher keeps the submit button tied to the field being non-empty. Any result delivered for
 * request code 106 also closes this screen with result 106.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.UpgradeLoginPwdResponse;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.task.UpgradePwdTask;
import com.cyroza.ecmall.business.login.util.PlusLoginUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.business.login.verification.presenter.CommonPresenterHelper;
import com.cyroza.ecmall.business.login.view.PasswordVisibleImageView;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.ecmall.login.R;

import java.util.Map;

public class UpgradeLoginPwdActivity extends AbsSubActivity implements View.OnClickListener {

    private Button storeMemberBind;
    private PasswordEditText storeLoginPasswordEdit;
    /**
     * Stays true until the focused field first reaches length 1, then is cleared so the underline
     * animation plays at most once per activity instance.
     */
    private boolean storeLoginPwdFirstInput = true;
    private StoreLineView storeLineView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_login_pwd);
        initView();
        // Assigned after initView, which works because the listeners set up there read context
        // only later, when clicked or when a task finishes.
        context = this;
    }

    private void initView() {
        initTitle();
        storeLoginPasswordEdit = (PasswordEditText) findViewById(R.id.store_login_password_edit);//密码输入框
        PasswordVisibleImageView loginEditVisible = (PasswordVisibleImageView) findViewById(R.id.store_login_edit_visible);//密码是否可见
        loginEditVisible.setPasswordEditText(storeLoginPasswordEdit);
        storeMemberBind = (Button) findViewById(R.id.store_member_bind);
        storeMemberBind.setOnClickListener(this);
        storeLineView = (StoreLineView) findViewById(R.id.store_line_view);

        storeLoginPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The animation needs focus and a length of exactly 1. Pasting "abc" gives length
                // 3 and skips it, leaving the flag set, so deleting back to one character would
                // trigger it later.
                if (storeLoginPasswordEdit.hasFocus()){
                    if (storeLoginPwdFirstInput){
                        if (storeLoginPasswordEdit.getText().toString().length() == 1) {
                            storeLoginPwdFirstInput = false;
                            storeLineView.startAnimation();
                        }
                    }
                }
                // Runs on every change, with or without focus, so the button always follows the
                // current text.
                updateButtonStatusd();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTitle() {
        addTitleRight(new TitleRightTemplateImage(this, R.drawable.title_bar_close, new TitleRightTemplateImage.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing asks for confirmation through the shared helper instead of finishing
                // here.
                CommonPresenterHelper.showConfirmDialog(context);
            }
        }));
        setHideLine(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.store_member_bind) {
                new UpgradePwdTask(this,storeLoginPasswordEdit.getString()){
                    @Override
                    public void onPost(boolean result, UpgradeLoginPwdResponse t, String errMessage) {
                        super.onPost(result, t, errMessage);
                        // Success continues into the profile reload that completes the login;
                        // failure only shows the task's error message.
                        if (result){
                            loadUserInfo();
                        }else{
                            ToastUtils.showToast(context,errMessage);
                        }
                    }
                }.exec();
        }
    }

    /**
     * Enables the submit button exactly when the field holds at least one character.
     */
    private void updateButtonStatusd() {
        boolean enable = true;
        if (storeLoginPasswordEdit.getText().length() > 0){
            enable = true;
        }else{
            enable = false;
        }
        storeMemberBind.setEnabled(enable);
    }

    private void loadUserInfo(){
        ProfileTask userProfileTask = new ProfileTask(context,true){
            @Override
            public void onPost(boolean result, UserProfile t, String errMessage) {
                super.onPost(result, t, errMessage);
                // A null profile means no usable data came back, so a generic load-failure toast
                // is shown and nothing else changes.
                if (t == null) {
                    ToastUtils.showMiddleToast(context, "", context.getString(R.string.data_load_fail_exception));
                    return;
                }
                // A non-empty failReason is reported before isSuccess or the cookies are looked
                // at.
                if (!TextUtils.isEmpty(t.failReason)) {
                    ToastUtils.showToast(context, t.failReason);
                } else {
                    Map<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
                    String dynUserId = cookieMap.get("DYN_USER_ID");
                    String scnCookie = cookieMap.get("SCN");
                    // Login completes only if isSuccess is exactly "Y" (case-sensitive) and both
                    // cookie values are non-empty; otherwise a connection-failure toast is shown.
                    if ("Y".equals(t.isSuccess) && !TextUtils.isEmpty(dynUserId) && !TextUtils.isEmpty(scnCookie)) {
                        LoginManager.setFirstLogin(context);
                        GlobalConfig.isThreadLogin = true;
                        GlobalConfig.isLogin = true;
                        LoginActivity.setAutoLogin(true);
                        UserProfileUpdateUtils.updateConfiguserProfile(t);
                        PlusLoginUtils.sendLoginPlusBroadcast(context, dynUserId, scnCookie, scnCookie, t.nickName, t.memberIcon);
                        // The result code is set before finish so the caller receives it.
                        setResult(106);
                        finish();
                    } else {
                        ToastUtils.showMiddleToast(context, null, "数据连接失败");
                    }
                }
            }
        };
        userProfileTask.exec();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 106 is handled; resultCode and data are ignored.
        switch (requestCode){
            case 106:
                setResult(106);
                finish();
                break;
        }

    }
}
