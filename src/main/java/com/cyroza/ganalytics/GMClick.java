/*
 * Gives the host app one static entry point for click and page analytics, and forwards each call
 * to the GMClickManager singleton reached through whichever Context the caller supplies. Per the
 * Javadoc, init and startWithConfigure belong in Application.onCreate, before anything else is
 * reported. The four fragment hooks are meant to be called from a support Fragment's matching
 * lifecycle methods. Only a transition to "visible" reaches the manager, as onFragmentResume,
 * while hide and pause events are merely logged. Arguments of the wrong type, a null view and a
 * non-Dialog DialogInterface are dropped silently rather than rejected.
 */
package com.cyroza.ganalytics;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyroza.ganalytics.manager.GMClickManager;
import com.cyroza.ganalytics.manager.GMConfig;
import com.cyroza.ganalytics.model.PublicParam;
import com.cyroza.ganalytics.utils.Logger;

/**
 * 点击
 */
public class GMClick {

    /**
     * 初始化，约定为 Application.onCreate方法中
     *
     * @param context 传入ApplicationContext即可
     */
    public static void init(Application context) {
        GMClickManager.getInstance(context).init(context);
    }

    /**
     * 和application 一起初始化，约为application.onCreate方法中
     */
    public static void startWithConfigure(Context context, GMConfig configure) {
        GMClickManager.getInstance(context).startWithConfigure(configure);
    }

    /**
     * Only a support-library Fragment is handled; anything else, such as a plain Activity, is
     * ignored. A resumed fragment counts only when it is neither hidden nor marked invisible, so a
     * resumed pager page that is off screen is not reported.
     */
    public static void onFragmentResume(Object page) {
        if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            if (!fragment.isHidden() && fragment.getUserVisibleHint()) {
                Logger.e("onResume | " + fragment.getClass().getSimpleName() + " 页面显示了");
                GMClickManager.getInstance(fragment.getContext()).onFragmentResume(fragment);
            }
        }
    }

    /**
     * Nothing reaches the manager here: on API 15 and up a visible fragment's pause is only
     * logged, and on older versions nothing happens.
     */
    public static void onFragmentPause(Object page) {
        if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (!fragment.isHidden() && fragment.getUserVisibleHint()) {
                    Logger.e("onPause | " + fragment.getClass().getSimpleName() + " 页面隐藏了");
                }
            }
        }
    }

    /**
     * Un-hiding is reported to the manager the same way as a resume, so show/hide fragment
     * switching is counted like ordinary page entry.
     */
    public static void onFragmentHiddenChanged(Object page, boolean hidden) {
        if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            if (hidden) {
                Logger.e("onHiddenChanged | " + fragment.getClass().getSimpleName() + " 页面隐藏了");
            } else {
                Logger.e("onHiddenChanged | " + fragment.getClass().getSimpleName() + " 页面显示了");
                GMClickManager.getInstance(fragment.getContext()).onFragmentResume(fragment);
            }
        }
    }

    /**
     * Acts only on a fragment that has already resumed; one that is not yet resumed is left for
     * onFragmentResume, which applies the same visibility check once it resumes.
     */
    public static void setFragmentUserVisibleHint(Object page, boolean isVisibleToUser) {
        if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            if (fragment.isResumed()) {
                if (isVisibleToUser) {
                    Logger.e("setUserVisibleHint | " + fragment.getClass().getSimpleName() + " 页面显示了");
                    GMClickManager.getInstance(fragment.getContext()).onFragmentResume(fragment);
                } else {
                    Logger.e("setUserVisibleHint | " + fragment.getClass().getSimpleName() + " 页面隐藏了");
                }
            }
        }
    }

    /**
     * Finds a Context in either an Activity or a Fragment. Any other type, or a fragment whose
     * getContext() returns null, is dropped. The manager receives the original object, not the
     * resolved context.
     */
    public static void onListRefresh(Object activityOrFragment) {
        Context context = null;
        if (activityOrFragment instanceof Activity) {
            context = (Activity) activityOrFragment;
        } else if (activityOrFragment instanceof Fragment) {
            context = ((Fragment) activityOrFragment).getContext();
        }

        if (context != null) {
            GMClickManager.getInstance(context).onListRefresh(activityOrFragment);
        }
    }

    /**
     * view onclick埋点，自动抓取参数
     *
     * @param v       点击View
     */
    public static void onEvent(View v) {
        if (v != null) {
            GMClickManager.getInstance(v.getContext()).onEvent(v);
        }
    }

    /**
     * dialog上的onclick事件
     *
     * @param context 页面activity
     * @param dialog  弹窗对象
     * @param which   具体item
     */
    public static void onEvent(Object context, DialogInterface dialog, int which) {
        // The manager singleton is reached through the dialog's own context, while the caller's
        // page object is only passed on to the manager's onEvent.
        if (dialog instanceof Dialog) {
            Dialog dialog1 = (Dialog) dialog;
            GMClickManager.getInstance(dialog1.getContext()).onEvent(context, dialog1, which);
        }
    }

    /**
     * Passes laucherType on unchanged; this class gives it no meaning.
     */
    public static void onLanucher(Context context, int laucherType) {
        GMClickManager.getInstance(context).onLauncher(laucherType);
    }

    public static String getPageId(Context context) {
        return GMClickManager.getInstance(context).getPid();
    }

    public static void setAppVersion(Context context, String appVersion) {
        GMClickManager.getInstance(context).setAppVersion(appVersion);
    }

    public static void setOpenChannel(Context context, String openChannel) {
        GMClickManager.getInstance(context).setOpenChannel(openChannel);
    }

    public static void setInstallChannel(Context context, String installChannel) {
        GMClickManager.getInstance(context).setInstallChannel(installChannel);
    }

    public static void setLocation(Context context, double lon, double lat) {
        GMClickManager.getInstance(context).setLocation(lon, lat);
    }

    /**
     * 用户登录参数id
     */
    public static void onProfileSignIn(Context context, String currentId) {
        // currentId goes to the manager unchanged; the two-argument overload below joins a
        // provider and an id into the same call.
        GMClickManager.getInstance(context).onProfileSignIn(currentId);
    }

    /**
     * @param context
     * @param provider 说明提供集群或是来自哪里的提供商，比如微信，微博，qq等 前ID
     * @param id   用户id 后ID
     */
    public static void onProfileSignIn(Context context, String provider, String id) {
        // Joins the provider and id with a pipe, so provider "qq" and id "1001" give "qq|1001". A
        // null part becomes the text "null".
        GMClickManager.getInstance(context).onProfileSignIn(provider + "|" + id);
    }

    /**
     * 退出登录
     */
    public static void onProfileSignOff(Context context) {
        GMClickManager.getInstance(context).onProfileSignOut();
    }

    /**
     * 退出应用时调用
     */
    public static void onKillProcess(Application context) {
        GMClickManager.getInstance(context).onKillProcess(context);
    }

    public static void setIsCloseGMAnalytics(Context context, boolean close) {
        GMClickManager.getInstance(context).setIsCloseGMAnalytics(close);
    }

    public static void setIsDebugForHttp(Context context, boolean isDebug) {
        GMClickManager.getInstance(context).setIsDebugForHttp(isDebug);
    }

    /**
     * 供给H5使用的几个gmz字段
     *
     * @param context 当前webivew所在上下文
     */
    public static String getGmz(Context context) {
        // Unlike the other methods, this does not go through GMClickManager; PublicParam builds
        // the string directly from the context.
        return PublicParam.getH5Params(context);
    }

    /**
     * @param context 当前phone上下文
     * @return h5提供的jsonstr
     */
    public static String getArg(Context context) {
        return GMClickManager.getInstance(context).getH5Arg();
    }


    /**
     * Returns the manager's page-view JSON for a web page's script to read; getPVJsonFromJS below
     * carries JSON the other way.
     */
    public static String sendPVJsonToJS(Context context) {
        return GMClickManager.getInstance(context).getPVJsonToJS();
    }

    /**
     * Despite its name this returns nothing: it hands JSON coming from a web page's script to the
     * manager's setJsJsonToPv.
     */
    public static void getPVJsonFromJS(Context context, String json) {
        GMClickManager.getInstance(context).setJsJsonToPv(json);
    }

}
