/*
 * Builds a new RemoteViews for a notification from the app's package and a fixed layout resource;
 * each call returns a fresh object.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.widget.RemoteViews;

import com.cyroza.ecmall.core.R;

public class PushNotifyUtils {

    // 标示名
    public static final String TAG = "PushService";


    /**
     * 获取布局对象
     */
    public static RemoteViews getRemoteViews(Context context) {
        RemoteViews remoteviews = new RemoteViews(context.getPackageName(), R.layout.xiaomi_notification_layout);
        return remoteviews;

    }


}
