/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask (Alipay sign-in). There is no Alipay
 * app here: auth answers "cancelled by the user" (resultStatus 6001) unless a test's own call has
 * handed it an authorisation through authorize(authCode), which the next auth uses up.
 * The answer has Alipay's text form: resultStatus={..};memo={..};result={..}.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class AuthTask {
    private static String pendingAuthCode;

    /** Test hook: the next authorisation succeeds and hands back this auth code. */
    public static synchronized void authorize(String authCode) {
        pendingAuthCode = authCode;
    }

    private static synchronized String takeAuthCode() {
        String code = pendingAuthCode;
        pendingAuthCode = null;
        return code;
    }

    public AuthTask(Activity activity) {
    }

    /**
     * Runs the authorisation for the signed request (blocking, so callers run it off the main
     * thread).
     */
    public String auth(String authInfo, boolean isShowLoading) {
        if (TextUtils.isEmpty(authInfo)) {
            return "resultStatus={4001};memo={参数错误};result={}";
        }
        String authCode = takeAuthCode();
        if (authCode == null) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={9000};memo={处理成功};result={success=true&result_code=200&auth_code=" + authCode + "}";
    }
}
