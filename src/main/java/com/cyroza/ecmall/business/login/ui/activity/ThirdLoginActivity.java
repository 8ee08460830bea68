/*
 * Signs in through a third-party page shown in a WebView. The login code from the intent is
 * exchanged for a page URL. After each page load the cookies for that URL are checked; once both
 * the user-id and SCN cookies appear they are merged into GlobalConfig, saved and used to fetch
 * the profile. A profile answer of "Y" marks the app logged in, sends a login broadcast and
 * returns result 102. isLoadingUser keeps later page loads from starting a second profile request
 * while one is pending.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.GetQuickUrlLoginTask;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.util.PlusLoginUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleMiddleTemplate;
import com.cyroza.ecmall.login.R;

import java.util.HashMap;

/**
 * 其他第三方登录: 取得该方式的登录页地址, 在 WebView 里完成授权. 页面登录成功后服务器写入登录 cookie,
 * 据此加载用户信息, 成功返回 102
 */
public class ThirdLoginActivity extends AbsSubActivity {
    /**
     * Intent extra keys: the login method's code sent to GetQuickUrlLoginTask, and an optional
     * name used as the title.
     */
    private static final String THIRD_LOGIN_CODE = "quickLoginCode";
    private static final String THIRD_LOGIN_NAME = "quickLoginName";
    private static final int RESULT_THIRD_LOGIN = 102;

    private WebView mWebView;
    /**
     * Set once the login cookies are found and cleared only when the profile load fails, so
     * repeated onPageFinished calls cannot start parallel profile requests.
     */
    private boolean isLoadingUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_third_login);
        String code = getIntent().getStringExtra(THIRD_LOGIN_CODE);
        String name = getIntent().getStringExtra(THIRD_LOGIN_NAME);
        addTitleLeft(new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }));
        // Falls back to the generic title when no name extra is given.
        addTitleMiddle(new TitleMiddleTemplate(this, TextUtils.isEmpty(name) ? getString(R.string.login_third_login_title) : name));
        mWebView = (WebView) findViewById(R.id.third_login_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished page triggers a cookie check, which returns early until the login
                // cookies exist.
                checkLoginCookie(url);
            }
        });
        new GetQuickUrlLoginTask(this, true, code) {
            @Override
            public void onPost(boolean success, String url, String errorMessage) {
                super.onPost(success, url, errorMessage);
                // An empty URL, or the literal strings "error" or "exception", counts as failure:
                // a toast is shown and the screen closes without loading anything.
                if (TextUtils.isEmpty(url) || "error".equals(url) || "exception".equals(url)) {
                    ToastUtils.showToast(ThirdLoginActivity.this, getString(R.string.login_third_login_url_error));
                    finish();
                } else {
                    mWebView.loadUrl(url);
                }
            }
        }.exec();
    }

    /**
     * 登录页完成后 cookie 里有 DYN_USER_ID 和 SCN
     */
    private void checkLoginCookie(String url) {
        if (isLoadingUser) {
            return;
        }
        String cookie = CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        HashMap<String, String> cookieMap = new HashMap<>();
        // Parses "a=1; b=x=y" into a→1 and b→x=y by splitting at the first '=' and trimming both
        // sides. Parts with no '=', or with an empty name (index 0), are skipped.
        for (String item : cookie.split(";")) {
            int index = item.indexOf('=');
            if (index > 0) {
                cookieMap.put(item.substring(0, index).trim(), item.substring(index + 1).trim());
            }
        }
        String userId = cookieMap.get("DYN_USER_ID");
        String scn = cookieMap.get("SCN");
        // Both cookies are required; until both are present nothing is stored and the page flow
        // simply continues.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(scn)) {
            return;
        }
        isLoadingUser = true;
        GlobalConfig config = GlobalConfig.getInstance();
        // Merges every cookie for this URL into the shared map, then rebuilds cookieInfo from the
        // whole merged map as name=value; pairs. For example, {A=1, B=2} gives "A=1;B=2;" in the
        // map's iteration order.
        config.cookieMap.putAll(cookieMap);
        config.userId = userId;
        config.userConfirm = cookieMap.get("DYN_USER_CONFIRM");
        StringBuilder cookieInfo = new StringBuilder();
        for (String key : config.cookieMap.keySet()) {
            cookieInfo.append(key).append('=').append(config.cookieMap.get(key)).append(';');
        }
        config.cookieInfo = cookieInfo.toString();
        // Persists the merged map before the profile request, so the cookies stay saved even if
        // that request fails.
        PreferenceUtils.setObjectInfo(config.cookieMap, "gome_cookie");
        loadUserInfo(userId, scn);
    }

    private void loadUserInfo(final String userId, final String scn) {
        new ProfileTask(this, true) {
            @Override
            public void onPost(boolean success, UserProfile result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                // Success needs a non-null profile whose isSuccess is exactly "Y". Anything else
                // resets isLoadingUser, so a later page load can try again.
                if (result != null && "Y".equals(result.isSuccess)) {
                    LoginManager.setFirstLogin(ThirdLoginActivity.this);
                    GlobalConfig.isThreadLogin = true;
                    GlobalConfig.isLogin = true;
                    LoginActivity.setAutoLogin(true);
                    UserProfileUpdateUtils.updateConfiguserProfile(result);
                    UserProfileUpdateUtils.loginOutUpdatePassWord(getApplicationContext());
                    PreferenceUtils.setBooleanValue("third_login_flag", GlobalConfig.isThreadLogin);
                    PlusLoginUtils.sendLoginPlusBroadcast(ThirdLoginActivity.this, userId, scn, scn, result.nickName,
                            result.memberIcon);
                    setResult(RESULT_THIRD_LOGIN);
                    finish();
                } else {
                    isLoadingUser = false;
                    ToastUtils.showToast(ThirdLoginActivity.this, getString(R.string.data_load_fail_exception));
                }
            }
        }.exec();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
