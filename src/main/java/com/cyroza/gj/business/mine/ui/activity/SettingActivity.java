/*
 * Shows the settings screen and refetches the user profile on every resume. It then fills in the
 * masked phone number, nickname and head image. Most row click handlers are attached only after a
 * reply with status 200, so until then only the back button responds. Rows open web pages, the
 * enlarged head image screen, or confirmation dialogs. Logging out clears the global user fields
 * and opens the login screen; when that returns with request code 100, the home screen opens at
 * position "0". Any request still outstanding is cancelled in onDestroy.
 */
package com.cyroza.gj.business.mine.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.eshopnew.wap.GJWapActivity;
import com.cyroza.gj.R;
import com.cyroza.gj.app.ApiGJ;
import com.cyroza.gj.app.AppConstants;
import com.cyroza.gj.app.AppGj;
import com.cyroza.gj.business.common.util.dialog.DialogConfirmCallback;
import com.cyroza.gj.business.common.util.dialog.DialogUtil;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.mine.bean.UerInfoBean;
import com.cyroza.gj.service.Callback;
import com.cyroza.gj.service.LoginOutTask;
import com.cyroza.mobile.core.http.ApiV2;
import com.umeng.analytics.MobclickAgent;

import okhttp3.ResponseBody;

import org.apache.cordova.CordovaActivity;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 设置activity
 */

public class SettingActivity extends CordovaActivity implements View.OnClickListener {
    private RelativeLayout mRlHeadIconParent;
    private RelativeLayout mRlNickNameParent;
    private RelativeLayout mRlCertificateParent;
    private RelativeLayout mRlModifyPasswordParent;
    private RelativeLayout mRlAboutUsParent;
    private RelativeLayout mRlExitLoginParent;
    private RelativeLayout mRlPhoneNumParent;
    private ImageView mIvBack;
    private SimpleDraweeView mIvHead;
    private TextView mTvNickName;
    private TextView mTvPhoneNum;
    private ApiGJ mApiGHService;
    /**
     * Latest profile reply. The password and phone click paths read body.mobile from it; those
     * listeners are attached only after a status-200 reply has been stored here.
     */
    private UerInfoBean mUerInfoBean;
    private Call<ResponseBody> call;
    /**
     * Most recent profile request, kept so onDestroy can cancel it. Each resume overwrites it, so
     * only the latest request is reachable for cancelling.
     */
    private Call<UerInfoBean> mUserInfoCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gj_activity_setting);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a page this screen opened fetches and rebinds
        // the profile again.
        getNetData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The service must exist before getNetData runs; onCreate always precedes onResume, which
        // guarantees that order.
        mApiGHService = ApiV2.instance().getService(ApiGJ.class);
        mIvBack = (ImageView) findViewById(R.id.iv_gj_setting_back);
        mRlHeadIconParent = (RelativeLayout) findViewById(R.id.rl_gj_setting_head_icon_parent);
        mRlNickNameParent = (RelativeLayout) findViewById(R.id.rl_gj_setting_nick_name_parent);
        mRlCertificateParent = (RelativeLayout) findViewById(R.id.rl_gj_setting_certificate_parent);
        mRlModifyPasswordParent = (RelativeLayout) findViewById(R.id.rl_gj_setting_modify_password_parent);
        mRlAboutUsParent = (RelativeLayout) findViewById(R.id.rl_gj_setting_about_us_parent);
        mRlExitLoginParent = (RelativeLayout) findViewById(R.id.rl_gj_setting_exit_login_parent);
        mIvHead = (SimpleDraweeView) findViewById(R.id.iv_gj_setting_head);
        mTvNickName = (TextView) findViewById(R.id.tv_gj_setting_nick_name);
        mTvPhoneNum = (TextView) findViewById(R.id.tv_gj_setting_phone_num);
        mRlPhoneNumParent = (RelativeLayout) findViewById(R.id.rl_gj_setting_phone_num_parent);

        // Only the back button is wired here. The row listeners wait for a successful reply in
        // setViewListener.
        mIvBack.setOnClickListener(this);
    }

    /**
     * Fetches the profile behind a cancelable loading dialog. If anything in the try block throws,
     * the same request is enqueued again without a dialog, using the same success handling.
     */
    private void getNetData() {
        try{
            // The cancel listener is empty, so cancelling only hides the dialog and the request
            // keeps running.
            final Dialog dialog = LoadingDialog.show(this, null, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            // Stored in the field as well as locally, so onDestroy can cancel this exact call.
            Call<UerInfoBean> call = mUserInfoCall = mApiGHService.getUserInfo();
            call.enqueue(new Callback<UerInfoBean>() {
                @Override
                protected void onSuccess(Response<UerInfoBean> response, Retrofit retrofit) {
                    // Dismissed first on both success and error, so the dialog is gone once any
                    // reply arrives.
                    dialog.dismiss();
                    mUerInfoBean = response.body();
                    // Status 200 binds the data and enables the rows. A non-null reply with
                    // another status shows the server message. A null body leaves the screen
                    // unchanged.
                    if (mUerInfoBean != null && mUerInfoBean.getStatus() == 200) {
                        bindViewData();
                        setViewListener();
                    } else if (mUerInfoBean != null) {
                        ToastUtils.showToast(getApplicationContext(), mUerInfoBean.getMsg());
                    }
                }

                @Override
                protected void onError(int httpCode, String message, Retrofit retrofit) {
                    dialog.dismiss();
                }
            });
        }catch(Exception e){
            Call<UerInfoBean> call = mUserInfoCall = mApiGHService.getUserInfo();
            call.enqueue(new Callback<UerInfoBean>() {
                @Override
                protected void onSuccess(Response<UerInfoBean> response, Retrofit retrofit) {
                    mUerInfoBean = response.body();
                    if (mUerInfoBean != null && mUerInfoBean.getStatus() == 200) {
                        bindViewData();
                        setViewListener();
                    } else if (mUerInfoBean != null) {
                        ToastUtils.showToast(getApplicationContext(), mUerInfoBean.getMsg());
                    }
                }

                @Override
                protected void onError(int httpCode, String message, Retrofit retrofit) {
                }
            });
        }
    }

    private void setViewListener() {
        mRlHeadIconParent.setOnClickListener(this);
        mRlNickNameParent.setOnClickListener(this);
        mRlCertificateParent.setOnClickListener(this);
        mRlModifyPasswordParent.setOnClickListener(this);
        mRlAboutUsParent.setOnClickListener(this);
        mRlExitLoginParent.setOnClickListener(this);
        mRlPhoneNumParent.setOnClickListener(this);
    }

    /**
     * Fills the views from mUerInfoBean. It is only called after a status-200 reply, so the bean
     * is non-null here.
     */
    private void bindViewData() {
        if (!TextUtils.isEmpty(mUerInfoBean.body.mobile)) {
            // Only 11-character numbers are shown masked. For example, "13812345678" gives
            // substring(0,3)="138", then "****", then substring(7,11)="5678", which reads
            // "138****5678". Any other length, or an empty number, hides the view.
            if (mUerInfoBean.body.mobile.length() == 11) {
                mTvPhoneNum.setText(mUerInfoBean.body.mobile.substring(0, 3)+"****" +
                        mUerInfoBean.body.mobile.substring(7, mUerInfoBean.body.mobile.length()));
                mTvPhoneNum.setVisibility(View.VISIBLE);
            } else {
                mTvPhoneNum.setVisibility(View.GONE);
            }
        } else {
            mTvPhoneNum.setVisibility(View.GONE);
        }
        mTvNickName.setText(mUerInfoBean.body.nick);

        // The head image comes from the URL stored in AppGj, not from hporturl in this reply. The
        // load result is ignored.
        ImageUtils.with(getApplicationContext()).loadImage(AppGj.getInstance().getUserHeadUrl(), mIvHead, -1, false,
                new ImageUtils.OnImageLoadListener() {
                    @Override
                    public void onImageLoad(boolean isSuccess) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_gj_setting_back) {
            onBackPressed();
        }
        if (v.getId() == R.id.rl_gj_setting_head_icon_parent) {
            Intent intent = new Intent(getApplicationContext(), SettingHeadBigActivity.class);
            intent.putExtra("picUrl", AppGj.getInstance().getUserHeadUrl());
            startActivity(intent);
        }
        if (v.getId() == R.id.rl_gj_setting_nick_name_parent) {
            GJWapActivity.start(this, AppConstants.baseMineUrl+"nickname.html");
        }
        if (v.getId() == R.id.rl_gj_setting_certificate_parent) {
            GJWapActivity.start(this, AppConstants.baseMineUrl+"papers.html");
        }
        if (v.getId() == R.id.rl_gj_setting_modify_password_parent) {
            // An empty mobile adds setnew=1 to the page URL. Entry=2 marks this row, while the
            // phone row passes entry=1 to the same page.
            if (TextUtils.isEmpty(mUerInfoBean.body.mobile)) {
                GJWapActivity.start(this, AppConstants.baseMineUrl+"changephone.html?setnew=1&entry=2");
            } else {
                GJWapActivity.start(this, AppConstants.baseMineUrl+"changephone.html?entry=2");
            }
        }
        if (v.getId() == R.id.rl_gj_setting_about_us_parent) {
            GJWapActivity.start(this, AppConstants.baseMineUrl+"aboutus.html");
        }
        if (v.getId() == R.id.rl_gj_setting_exit_login_parent) {
            // The left callback closes the dialog and then logs out. The right callback only
            // closes it.
            DialogUtil.getInstance().showCommonDialog(getSupportFragmentManager(), true, new DialogConfirmCallback() {
                @Override
                public void leftCallback() {
                    DialogUtil.getInstance().cancelCommonDialog();
                    loginOut();
                }

                @Override
                public void rightCallback() {
                    DialogUtil.getInstance().cancelCommonDialog();
                }
            }, R.string.gj_confirm, R.string.gj_cancel,R.string.gj_exit_login,0);
        }
        if (v.getId() == R.id.rl_gj_setting_phone_num_parent) {
            // After confirmation, opens the phone-change page with entry=1. It adds setnew=1 when
            // no mobile is on record, mirroring the password row.
            DialogUtil.getInstance().showCommonDialog(getSupportFragmentManager(), true, new DialogConfirmCallback() {
                @Override
                public void leftCallback() {
                    DialogUtil.getInstance().cancelCommonDialog();
                    if (TextUtils.isEmpty(mUerInfoBean.body.mobile)) {
                        GJWapActivity.start(SettingActivity.this, AppConstants.baseMineUrl+"changephone.html?setnew=1&entry=1");
                    } else {
                        GJWapActivity.start(SettingActivity.this, AppConstants.baseMineUrl+"changephone.html?entry=1");
                    }
                }

                @Override
                public void rightCallback() {
                    DialogUtil.getInstance().cancelCommonDialog();
                }
            }, R.string.gj_confirm, R.string.gj_cancel,R.string.gj_change_phone_notify,R.string.gj_change_phone_num);
        }
    }

    /**
     * The server-side logout task runs only when a network is available, and its changeUI does
     * nothing. The local LoginOutTask.loginOut always runs, so the user is signed out locally even
     * when offline.
     */
    private void loginOut(){
        if (GHttpUtils.isNetworkAvailable(getApplicationContext())) {
            LoginOutTask task = new LoginOutTask(getApplicationContext(), false) {
                @Override
                public void changeUI() {
                }
            };
            task.exec();
        }
        LoginOutTask.loginOut(getApplicationContext());
        // Reads userId before the next lines blank it. Moving this toast below them would show an
        // empty value.
        ToastUtils.showMiddleToast(getApplicationContext(), null, GlobalConfig.getInstance().userId);
        // 去除 门店验证码
        GlobalConfig.getInstance().userConfirm = "";
        GlobalConfig.getInstance().userId = "";

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // Request code 100 is matched in onActivityResult to route to the home screen.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 100, including a cancelled login, opens HomeActivity with
        // the string extra position "0".
        if (requestCode == 100) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("position", "0");
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only calls that exist and are not already cancelled.
        if(call!=null&&!call.isCanceled()){
            call.cancel();
        }
        if(mUserInfoCall!=null&&!mUserInfoCall.isCanceled()){
            mUserInfoCall.cancel();
        }
    }
}
