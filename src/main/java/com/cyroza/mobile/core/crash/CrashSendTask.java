/*
 * Crash-report upload task built on BaseTask. The constructor stores a prepared request body and a
 * target URL, which getServerUrl and builder hand back unchanged. Each reply is turned into a
 * Boolean by CrashLogs.parseCrashLogsResult.
 */
package com.cyroza.mobile.core.crash;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.task.BaseTask;

public class CrashSendTask extends BaseTask<Boolean> {

    private String mCrashRequest;
    private String mUrl;

    public CrashSendTask(Context context, String request, String url) {
        super(context, false);
        mCrashRequest = request;
        // A null or empty url is stored as the empty string, so getServerUrl never returns null.
        mUrl = TextUtils.isEmpty(url) ? "" : url;
    }

    @Override
    public String getServerUrl() {
        return mUrl;
    }

    @Override
    public String builder() {
        return mCrashRequest;
    }

    @Override
    public Boolean parser(String json) {
        return CrashLogs.parseCrashLogsResult(json);
    }
}
