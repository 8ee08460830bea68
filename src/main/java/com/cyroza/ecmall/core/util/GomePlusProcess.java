/*
 * Lazily creates one shared instance that records the current process's name, looked up from the
 * process ID on the first request; the context passed on later calls is ignored.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;

import com.cyroza.mobile.frame.util.AppProcessUtils;

public class GomePlusProcess {
    private String processName = "";

    private GomePlusProcess(Context context){
        this.processName = AppProcessUtils.getAppProcessName(context, android.os.Process.myPid());
    }
    private static GomePlusProcess ourInstance;
    public static GomePlusProcess getInstance(Context context) {
        if(ourInstance == null){
            ourInstance = new GomePlusProcess(context);
        }
        return ourInstance;
    }

    public String getProcessName() {
        return processName;
    }
}
