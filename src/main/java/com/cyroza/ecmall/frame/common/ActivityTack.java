/*
 * Keeps a process-wide list of live activities in a singleton created on first use. Adding and
 * removing are synchronized, and adding an activity that is already listed is ignored. exit
 * empties the list under the lock, then finishes the copied activities outside it, newest first.
 */
package com.cyroza.ecmall.frame.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的页面栈：页面创建时加入、销毁时移出，exit 时全部结束
 */
public class ActivityTack {

    private static ActivityTack mInstance;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private ActivityTack() {
    }

    public static synchronized ActivityTack getInstanse() {
        if (mInstance == null) {
            mInstance = new ActivityTack();
        }
        return mInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 结束栈里所有页面(后打开的先结束)；context 是页面时也结束它
     */
    public void exit(Context context) {
        List<Activity> activities;
        synchronized (this) {
            // The list is copied and cleared under the lock, so concurrent add or remove calls
            // cannot change the list being walked.
            activities = new ArrayList<Activity>(activityList);
            activityList.clear();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
