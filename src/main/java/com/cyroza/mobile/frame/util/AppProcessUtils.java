/*
 * Queries ActivityManager's running-process list to tell whether the caller runs in the main
 * process, to look up a process name by pid, and to check whether the app's process is in the
 * foreground. Each method catches every exception and falls back to a fixed answer instead of
 * failing.
 */
package com.cyroza.mobile.frame.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AppProcessUtils {
    public AppProcessUtils() {
    }

    public static boolean isMainProcess(Context ac) {
        try {
            boolean isMain = false;
            ActivityManager am = (ActivityManager)ac.getSystemService("activity");
            List processInfos = am.getRunningAppProcesses();
            // A null or empty process list skips the search and the method reports true.
            if(processInfos != null && processInfos.size() > 0) {
                String mainProcessName = ac.getPackageName();
                int myPid = android.os.Process.myPid();
                Iterator iterator = processInfos.iterator();

                ActivityManager.RunningAppProcessInfo info;
                // The loop ends when the current pid and the package name both match. That match
                // reaches the true return, and running out of entries returns false.
                do {
                    if(!iterator.hasNext()) {
                        return isMain;
                    }

                    info = (ActivityManager.RunningAppProcessInfo)iterator.next();
                } while(info.pid != myPid || !mainProcessName.equals(info.processName));
            }

            return true;
        } catch (Exception e) {
            // A failed lookup is treated as the main process.
            return true;
        }
    }

    public static String getAppProcessName(Context context,int pID) {
        // The fixed default name is returned when the list is empty, no pid matches, or the lookup
        // throws.
        String processName = "com.cyroza.eshopnew";
        try {
            ActivityManager am = (ActivityManager)context.getSystemService("activity");
            List processInfos = am.getRunningAppProcesses();
            if(processInfos != null && processInfos.size() > 0) {
                Iterator iterator = processInfos.iterator();

                ActivityManager.RunningAppProcessInfo appProcess;
                do {
                    if(!iterator.hasNext()) {
                        return processName;
                    }
                    appProcess = (ActivityManager.RunningAppProcessInfo)iterator.next();
                } while(appProcess.pid != pID);
                processName = appProcess.processName;
            }
        } catch (Exception e) {
        }
        return processName;
    }

    /**
     * Whether this app's process is not in the foreground.
     */
    public static boolean isBackground(Context context) {
        boolean tmpBackground = false;
        try{
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            if(appProcesses != null && appProcesses.size() > 0){
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only the first entry named after the package is checked. Any importance
                    // other than IMPORTANCE_FOREGROUND, such as visible or service, counts as
                    // background. With no matching entry the result stays false.
                    if (appProcess.processName.equals(context.getPackageName())) {
                        if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            tmpBackground = true;
                        }
                        break;
                    }
                }
            }
        }catch (Exception e){

        }
        return tmpBackground;
    }
}
