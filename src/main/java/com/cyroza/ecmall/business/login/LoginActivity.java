/*
 * Hosts a LoginFragment, reusing the one the fragment manager already holds, and routes title bar
 * clicks, the public helper calls and QQ's activity results to it. A back press sets result 404
 * and finishes with a slide-down exit animation.
 */
package com.cyroza.ecmall.business.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyroza.ecmall.business.login.ui.fragment.LoginFragment;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.login.R;
import com.tencent.tauth.Tencent;

/**
 * 登录页: 标题栏(返回, 短信快捷登录) 加 LoginFragment. 标题栏的点击交给 LoginFragment.onClick 处理.
 * 返回码: 1 登录成功, 404 用户返回
 */
public class LoginActivity extends FragmentActivity {

    /**
     * Set in onCreate, so the public methods and onActivityResult depend on onCreate having run
     * first.
     */
    private LoginFragment mLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtils.getSharePreferfence(getApplicationContext());
        setContentView(R.layout.login_activity_login);
        mLoginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);
        if (mLoginFragment == null) {
            mLoginFragment = new LoginFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_container, mLoginFragment).commit();
        }
        View backLayout = findViewById(R.id.common_title_btn_back_layout);
        // The fragment is the click listener for both the back layout and the quick login entry,
        // and it tells them apart itself.
        backLayout.setOnClickListener(mLoginFragment);
        findViewById(R.id.login_fast_login).setOnClickListener(mLoginFragment);
    }

    /**
     * 设置自动登录
     */
    public static void setAutoLogin(boolean isAutoLogin) {
        LoginFragment.setAutoLogin(isAutoLogin);
    }

    /**
     * 获取图片验证码
     */
    public void obtainVerification() {
        mLoginFragment.obtainVerification();
    }

    /**
     * 登录成功
     */
    public void loginResult() {
        mLoginFragment.loginResult();
    }

    /**
     * QQ 登录的结果回到本页, 交给 LoginFragment 的 qqLoginListener
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent's SDK reads the result and reports it through the fragment's listener. super
        // still runs so the normal result handling goes on.
        Tencent.onActivityResultData(requestCode, resultCode, data, mLoginFragment.qqLoginListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void finishWithAnim() {
        // The plain finish runs first, and overridePendingTransition then replaces the exit
        // animation; it takes effect only when called right after finish.
        super.finish();
        overridePendingTransition(R.anim.login_no_anim, R.anim.from_bottom_out_only);
    }

    @Override
    public void onBackPressed() {
        // 404 tells the caller the user backed out. It is set before finishing so that it is
        // delivered.
        setResult(404);
        finishWithAnim();
    }
}
