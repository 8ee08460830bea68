/*
 * Builds a tel: URI from a bare number or from a longer URL and hands it to the system dialer
 * through ACTION_DIAL.
 */
package com.cyroza.mobile.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨号: 打开系统拨号界面并填好号码(不直接呼出)
 */
public class PhoneUtils {

    public static void callPhone(Context context, String phoneNumber) {
        dial(context, Uri.parse("tel:" + phoneNumber));
    }

    /**
     * url 中含 "tel:", 从 "tel:" 起的部分作为号码地址, 例如 "xx/tel:4000000000" → "tel:4000000000"
     */
    public static void callPhoneWithStartTel(Context context, String url) {
        int index = url.indexOf("tel:");
        // Without tel: in the url, the whole url is treated as the number, so 4000 becomes
        // tel:4000.
        dial(context, Uri.parse(index >= 0 ? url.substring(index) : "tel:" + url));
    }

    private static void dial(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires NEW_TASK, or startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
