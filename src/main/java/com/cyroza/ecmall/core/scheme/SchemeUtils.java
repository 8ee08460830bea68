/*
 * Turns an app scheme URL into an explicit intent for one of this app's own activities running in
 * the current process, then starts it. JumpScheme checks the scheme, fixedIntentByProcessName
 * resolves the target, and getSchemeParam reads query values.
 */
package com.cyroza.ecmall.core.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.util.GomePlusProcess;

import java.util.List;

/**
 * 页面跳转协议: "<base_scheme>://<页面>" 的 VIEW intent 由本应用声明了该 scheme 的页面接收
 */
public class SchemeUtils {

    /**
     * 找到本应用、本进程中接收该 intent 的页面, 返回指向它的 intent; 没有时返回 null
     */
    public static Intent fixedIntentByProcessName(Context context, Intent intent) {
        String processName = GomePlusProcess.getInstance(context).getProcessName();
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : list) {
            ActivityInfo activityInfo = info.activityInfo;
            // The first match in both package and process wins. Activities of other apps, or of
            // this app in other processes, are skipped.
            if (context.getPackageName().equals(activityInfo.packageName)
                    && processName.equals(activityInfo.processName)) {
                // A copy pinned to the matched class, so the system opens that page without
                // asking.
                Intent target = new Intent(intent);
                target.setClassName(activityInfo.packageName, activityInfo.name);
                return target;
            }
        }
        return null;
    }

    /**
     * url 是本应用的 scheme 且有页面接收时打开该页面并返回 true, 否则返回 false
     */
    public static boolean JumpScheme(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Compared case-sensitively with the base_scheme string resource.
        if (!context.getString(R.string.base_scheme).equals(uri.getScheme())) {
            return false;
        }
        Intent target = fixedIntentByProcessName(context, new Intent(Intent.ACTION_VIEW, uri));
        if (target == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(target);
        return true;
    }

    /**
     * scheme 地址中的参数, uri 为空或没有该参数时返回 null
     */
    public static String getSchemeParam(Uri uri, String key) {
        if (uri == null) {
            return null;
        }
        // Returns the first value of a repeated key, decoded.
        return uri.getQueryParameter(key);
    }
}
