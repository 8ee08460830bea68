/*
 * Logs an account in over the HTTPS base and then acts on the result in the UI. The request JSON
 * comes from LoginManager.creatLoginJson with a fixed auto-login mode, and the reply is parsed
 * into a UserProfile. onPost sets the shared static GlobalConfig.isLogin flag and then takes one
 * of two paths. On success it posts cart and IM events and stores the profile and user name. On
 * failure it may show the captcha row, an E001 dialog that ends in the subclass's changeUI, a
 * register prompt for E002, or a toast, and it needs the Context to be an Activity.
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
import com.cyroza.ecmall.business.login.MyGomeUpgrateLoginActivity;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.ui.activity.LoginManager;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.util.Constants;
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

public abstract class UpDateLoginTask extends BaseHttpsTask<UserProfile> {
    private String mUserName;
    private String mPassword;
    private String isAuthorized;
    private String mCode;
    /**
     * This row is made visible when the server asks for a captcha, so it must be non-null whenever
     * that can happen.
     */
    private RelativeLayout check_code_tableRow;
    private Context mContext;


    public UpDateLoginTask(Context context, boolean isProgressBar, String userName, String password,
                           String code, RelativeLayout check_code_tableRow ,String isAuthorized) {
        super(context, isProgressBar);
        mContext = context;
        mUserName = userName;
        mPassword = password;
        mCode = code;
        this.check_code_tableRow = check_code_tableRow;
        this.isAuthorized = isAuthorized;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PROFILE_USER_LOGIN;
    }

    @Override
    public String builder() {
        String autoLoginMode = "autoLoginWithinOneWeek";
        String loginJson = LoginManager.creatLoginJson(mContext, mUserName, mPassword, mCode, autoLoginMode, isAuthorized);

        return loginJson;
    }

    @Override
    public UserProfile parser(String response) {
        return UserProfile.parseUserProfile(response);
    }


    @Override
    public void onPost(boolean result, UserProfile job, String errorCode) {
        // The base onPost runs first, before any of the login handling below.
        super.onPost(result, job, errorCode);
        // A null profile is treated as a network error: only a toast is shown and
        // GlobalConfig.isLogin keeps its old value.
        if (job==null){
            ToastUtils.showMiddleToast(mContext, null, mContext.getString(R.string.net_exception));
        }else {

            // The E001 dialog is shown whatever isSuccess says, and its confirm button calls
            // changeUI; the failure branch below skips its toast for E001, so this dialog is the
            // only message.
            if ("E001".equalsIgnoreCase(job.failCode)) {
                CustomDialogUtil.showInfoDialog(mContext, "提示", job.failReason, mContext.getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                                changeUI();
                            }
                        });
            }

            String reason = "";
            // isSuccess must be non-null or this call throws. If it is neither "Y" nor "N",
            // isLogin keeps its previous value and reason stays "".
            if (job.isSuccess.equalsIgnoreCase("Y")) {
                GlobalConfig.isLogin = true;
            } else if (job.isSuccess.equalsIgnoreCase("N")) {
                reason = job.failReason;
                // A failure whose reason text equals the login_user_is_logged string resource,
                // ignoring case, still counts as logged in.
                if (mContext.getString(R.string.login_user_is_logged).equalsIgnoreCase(reason)) {
                    GlobalConfig.isLogin = true;
                } else {
                    // When a captcha is needed, the row is shown and a new captcha is requested
                    // from the host, which must be a MyGomeUpgrateLoginActivity or the cast
                    // throws; the user name is saved so the next attempt can be matched to it.
                    if (job.isNeedCaptcha) {
                        check_code_tableRow.setVisibility(View.VISIBLE);
                        ((MyGomeUpgrateLoginActivity) mContext).obtainVerification();
                        GlobalConfig.getInstance().errorName = mUserName;
                    }
                    GlobalConfig.isLogin = false;
                }
            }
            // This reads the shared static flag, so it can reflect an earlier login when isSuccess
            // was neither "Y" nor "N".
            if (GlobalConfig.isLogin) {
                ToastUtils.showMiddleToast(mContext, null, "登录成功");
                EventUtils.post(new EventShopCart());
                LoginManager.setFirstLogin(mContext);
                MyGomeUpgrateLoginActivity.setAutoLogin(true);
                // errorName is cleared only if it was set for this same user; mUserName must be
                // non-null.
                if (mUserName.equals(GlobalConfig.getInstance().errorName)) {
                    GlobalConfig.getInstance().errorName = "";
                }
                PreferenceUtils.setBooleanValue("third_login_flag", false);

                UserProfileUpdateUtils.updateConfiguserProfile(job);

                EventIM eventIM = new EventIM();
                // The IM event carries the profile's profileId as its username.
                eventIM.username = job.profileId;
                EventUtils.post(eventIM);
                UserProfileUpdateUtils.updateUserNamePassWord(mContext.getApplicationContext(),mUserName);
            } else {
                // E001 already got its dialog above, so nothing more is shown here.
                if ("E001".equalsIgnoreCase(job.failCode)) {
                } else {
                    if ("E002".equalsIgnoreCase(job.failCode)) {
                        showNoRegisterDialog(job.failReason);
                    } else {
                        // For any other failure the toast shows reason, which is failReason when
                        // isSuccess is "N" and "" otherwise.
                        ToastUtils.showMiddleToast(mContext, null, reason);
                    }
                }

            }
        }


    }

    public abstract void changeUI();


    /**
     * If the launching intent has jumpToTargetClass set, that same Intent is retargeted at its
     * targetClassName extra and started. Otherwise result code 1 is returned with action
     * "loginSuccess" and the original className extra. Both paths then close the screen.
     */
    private void dispatchClass() {
        if (((Activity) mContext).getIntent().getBooleanExtra("jumpToTargetClass", false)) {
            Intent jumpIntent = ((Activity) mContext).getIntent();
            jumpIntent.setClassName(mContext, ((Activity) mContext).getIntent().getStringExtra("targetClassName"));
            mContext.startActivity(jumpIntent);
            finishLogin();
        } else {
            String targetClassName = ((Activity) mContext).getIntent().getStringExtra("className");
            Intent intent = new Intent();
            intent.putExtra("className", targetClassName);
            intent.setAction("loginSuccess");
            ((Activity) mContext).setResult(1,intent);// 1 代表登录成功
            finishLogin();
        }
    }

    /**
     * LoginActivity closes through its animated finish, and any other host through a plain finish;
     * mContext must be an Activity.
     */
    private void finishLogin() {
        if (mContext instanceof LoginActivity) {
            ((LoginActivity) mContext).finishWithAnim();
        } else {
            ((Activity) mContext).finish();
        }
    }

    private void showNoRegisterDialog(String failReason) {
        // The dialog is created once and reused, so a later E002 keeps the message of the first
        // one even if failReason differs.
        if (null != noRegisterDialog) {
            noRegisterDialog.show();
        } else {
            String title = "温馨提示";
            String message;
            // An empty failReason falls back to a fixed prompt asking whether to register the
            // phone number.
            if (TextUtils.isEmpty(failReason)) {
                message = "手机号未注册，是否注册?";
            } else {
                message = failReason;
            }
            noRegisterDialog = CustomDialogUtil.showInfoDialog(mContext, title, message, mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    mContext.getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            goRegister();
                        }
                    });
        }
    }

    private Dialog noRegisterDialog;

    private void goRegister() {
        // The typed user name is passed as BUNDLE_REGISTER_MOBILE, and request code 101 identifies
        // this result in the host's onActivityResult.
        Intent intent = new Intent(mContext, NewRegisterActivity.class);
        intent.putExtra("BUNDLE_REGISTER_MOBILE", mUserName);
        ((Activity) mContext).startActivityForResult(intent, 101);
    }

}
