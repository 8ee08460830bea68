/*
 * Opens LoginActivity for a result and passes the caller's class name under the "className" extra.
 * The outcome comes back to the caller's onActivityResult with the same requestCode.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.content.Intent;

import com.cyroza.ecmall.business.login.LoginActivity;

/**
 * 跳转登录
 */
public class LoginUtils {

    /**
     * 打开登录页, 登录结果回到 activity 的 onActivityResult(requestCode)
     */
    public static void toLogin(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("className", activity.getClass().getName());
        activity.startActivityForResult(intent, requestCode);
    }
}
