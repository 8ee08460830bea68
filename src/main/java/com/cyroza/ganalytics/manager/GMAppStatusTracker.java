/*
 * Counts started and stopped activities to tell when the whole app moves to the foreground or
 * background, and passes each resume and pause on to GMClickManager. On each foreground entry it
 * schedules a device-info refresh on its own single-thread executor. It then picks a launcher type
 * from persisted flags and from the screen state at the last background, and reports that type
 * through GMClick. On background entry it records whether the screen was on and clears the stored
 * open channel. The launcher type chosen at start is kept so the following resume can tell
 * GMClickManager to reuse the current page id.
 */
package com.cyroza.ganalytics.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cyroza.ganalytics.GMClick;
import com.cyroza.ganalytics.utils.DeviceUtils;
import com.cyroza.ganalytics.utils.Logger;
import com.cyroza.ganalytics.utils.PubParamSharedPreference;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 前后台变化跟踪器
 *
 */
final class GMAppStatusTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities. 0 means no activity is visible, so a change from 0 to 1 is
     * a foreground entry and a change from 1 to 0 is a background entry.
     */
    private int mCount;

    private static volatile GMAppStatusTracker mInstance;

    private Application mGlobalApplication;

    private PubParamSharedPreference mSp;
    private ExecutorService mExecutorService;
    /**
     * Starts true and is only re-read while true. When it becomes false (screen was off on going
     * to background), the next foreground gets type 4 unless an earlier type applies, and it is
     * set back to true.
     */
    private boolean isLockScreen = true;
    /**
     * Launcher type of the last foreground entry, or -1 after any activity is created.
     * onActivityResumed checks whether it is 3 or 4.
     */
    private int mBuildNewPid;

    /**
     * 1 after a first install, 2 after onKillProcess flagged an exit, 4 when the screen was off at
     * the last background, 3 for any other return.
     */
    private int mLauncherType;

    private GMAppStatusTracker(Application application) {
        mGlobalApplication = application;
        mSp = new PubParamSharedPreference(mGlobalApplication);
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Double-checked locking on the volatile field. The application argument is used only by the
     * call that creates the instance.
     */
    public static GMAppStatusTracker getInstance(Application application) {

        if (mInstance == null) {
            synchronized (GMAppStatusTracker.class) {
                if (mInstance == null) {
                    mInstance = new GMAppStatusTracker(application);
                }
            }
        }
        return mInstance;
    }

    public void registerGMActivityLifecycleCallbacks() {
        Logger.e("registerGMActivityLifecycleCallbacks " + mGlobalApplication);
        mGlobalApplication.registerActivityLifecycleCallbacks(this);
    }

    public void unRegisterGMActivityLifecycleCallbacks() {
        Logger.e("unRegisterGMActivityLifecycleCallbacks " + mGlobalApplication);
        mGlobalApplication.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // onCreate runs before onStart, so a new activity that brings the app forward gets -1 here
        // and then the launcher type in onActivityStarted. The value stays until the next activity
        // is created.
        mBuildNewPid = -1;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mCount == 0) {
            setCommonParam(activity);
            // Must run before the copy on the next line, which stores the type chosen here.
            resetLauncherType();
            mBuildNewPid = mLauncherType;
            Logger.e("GMClick", "==========切换到前台=========" + mLauncherType + ",isLockScreen:" + isLockScreen);
            GMClick.onLanucher(mGlobalApplication.getApplicationContext(), mLauncherType);
        }
        mCount++;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.e("===onActivityResumed===" + mBuildNewPid);
        // Types 3 and 4 are returns to the app, so the next buildPid keeps the current page id.
        // This flag must be set before onResume, because onResume builds the PV that consumes it.
        if (mBuildNewPid == 3 || mBuildNewPid == 4) {
            GMClickManager.getInstance(activity.getApplicationContext()).setIsNeedNewPid(false);
        }
        GMClickManager.getInstance(activity.getApplicationContext()).onResume(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.e("===onActivityPaused===");
        GMClickManager.getInstance(activity.getApplicationContext()).onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mCount--;
        if (mCount == 0) {
            if (isLockScreen) {
                PowerManager pm = (PowerManager) mGlobalApplication.getSystemService(Context.POWER_SERVICE);
                // isScreenOn returning false means the app went to the background with the screen
                // off, which makes the next foreground entry report type 4.
                isLockScreen = pm.isScreenOn();
            }
            // Clears the open channel set by GMClickManager.setOpenChannel, so a channel lasts
            // only until the next background entry.
            mSp.setC("");
            Logger.e("GMClick", "==========切换到后台=========isLockScreen:" + isLockScreen);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 每次进入前台，重置进入类型
     */
    private void resetLauncherType() {
        // Checked in priority order: first install, then a recorded exit, then screen-off. Each
        // flag is consumed when it fires. FInstall becomes -1, so it no longer equals 1.
        if (mSp.getFInstall() == 1) {//首次安装
            mLauncherType = 1;
            mSp.setFInstall(-1);
        } else if (mSp.getIsExit()) {
            mLauncherType = 2;
            mSp.setIsExit(false);
        } else if (!isLockScreen) {
            mLauncherType = 4;
            isLockScreen = true;
        } else {
            mLauncherType = 3;
        }
        // Resets the screen flag on every path, so onActivityStopped reads the real screen state
        // again at the next background entry.
        isLockScreen = true;
    }


    /**
     * 设置通用参数：resolution，titalMemory
     *
     * @param activity
     */
    private void setCommonParam(final Activity activity) {
        // Runs on the tracker's executor, so the writes may complete after the launcher report
        // that follows in onActivityStarted.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                setResolution(activity);
                setAvaiMemory(activity);
            }
        });
    }


    /**
     * 赋值device屏幕分辨率和device屏幕像素密度
     */
    private void setResolution(Context context) {
        // Resolution is computed once and then kept. An empty value or a bare separator is treated
        // as not yet filled.
        if (TextUtils.isEmpty(mSp.getResoution()) || "|".equals(mSp.getResoution())) {
            mSp.setResoution(DeviceUtils.getDisplayAndPPI(context));
        }
    }


    /**
     * 赋值device总内存，可用内存
     */
    private void setAvaiMemory(Context context) {
        // Memory is rewritten on every foreground entry as total|available.
        mSp.setMemory(DeviceUtils.getTotalMemory(context.getApplicationContext()) + "|" + DeviceUtils.getAvailMemory
                (context.getApplicationContext()));
    }


}
