/*
 * Holds the single update broadcast receiver and a weak link to the page where update dialogs
 * should appear.
 */
package com.cyroza.ecmall.update;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 升级广播接收者(单例)和用来弹升级提示的页面
 */
public class UpdateManager {
    private static UpdateReceiver sUpdateReceiver;
    /**
     * Weak, so a remembered page is not kept in memory after it is gone.
     */
    private static WeakReference<Activity> sPromptActivity;

    public static synchronized UpdateReceiver getUpdateReicever() {
        if (sUpdateReceiver == null) {
            sUpdateReceiver = new UpdateReceiver();
        }
        return sUpdateReceiver;
    }

    /**
     * 记住最近检查更新的页面, 广播触发的检查在它上面弹框
     */
    static void setPromptActivity(Activity activity) {
        sPromptActivity = new WeakReference<Activity>(activity);
    }

    /**
     * 最近的页面还在时返回它, 否则返回传入的 context
     */
    static Context getPromptContext(Context context) {
        Activity activity = sPromptActivity == null ? null : sPromptActivity.get();
        // A finishing page also falls back to the given context.
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return context;
    }
}
