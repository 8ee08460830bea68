/*
 * Network task that posts a prepared crash-report string to the crash-log endpoint and reads the
 * reply as a Boolean.
 */
package com.cyroza.ecmall.core.util.crush;

import android.content.Context;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.task.BaseTask;

@Deprecated
public class CrashSendTask extends BaseTask<Boolean> {
    private String CrashRequest;

    public CrashSendTask(Context mContext, boolean isPop, String CrashRequest) {
        super(mContext, isPop);
        this.CrashRequest = CrashRequest;
    }

    @Override
    public String getServerUrl() {
        return AppConstants.Crash_logs;
    }

    @Override
    public String builder() {
        // The request body is the string passed to the constructor, unchanged.
        return CrashRequest;
    }

    @Override
    public Boolean parser(String json) {
        // Whether the report counts as accepted is decided entirely by
        // CrashLogs.parseCrashLogsResult.
        return CrashLogs.parseCrashLogsResult(json);
    }

    /**
     * Left empty, so having no network triggers no extra handling here.
     */
    @Override
    public void noNetError() {

    }
}
