/*
 * Background task that wipes locally cached data and returns true once all steps finish.
 */
package com.cyroza.mobile.core.setting;

import android.content.Context;

import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.frame.common.DataCaheUtils;
import com.cyroza.ecmall.frame.image.GFresco;

/**
 * 清除cache task
 */
public class CleanCacheTask extends BaseTask<Boolean> {
    private Context context;

    public CleanCacheTask(Context context, boolean requiredCache) {
        super(context, requiredCache);
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The order runs from stored history, to the saved APK version and two preference keys
        // reset to empty strings, and finally to the image cache.
        DataCaheUtils.clearAllHistory(context);
        PreferenceUtils.getSharePreferfence(context);
        PreferenceUtils.setApkVersion("");

        PreferenceUtils.setStringValue("channel_key", "");
        PreferenceUtils.setStringValue("setting_test_game_id", "");

        GFresco.clearAllCache();
        return true;
    }

    @Override
    public String getServerUrl() {
        return null;
    }
}
