/*
 * Opens agreement pages by firing an ACTION_VIEW intent for their URL, taken either from a bean's
 * url or from the fixed store-member agreement address.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;

/**
 * 打开协议页面
 */
public class LoginJumpUtils {

    /**
     * 打开一条协议
     */
    public static void startProtocolAc(Context context, MyGomeQuickAccountBean bean) {
        // Returns without doing anything when the context, bean or url is missing, so callers need
        // no checks of their own.
        if (context == null || bean == null || TextUtils.isEmpty(bean.url)) {
            return;
        }
        startUrl(context, bean.url);
    }

    /**
     * 门店会员登录页的会员服务协议
     */
    public static void startProtocolAct(Activity activity) {
        startUrl(activity, Constants.URL_PROTOCOL + "?type=hqmLogin");
    }

    private static void startUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Outside an Activity, the new-task flag is required to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
