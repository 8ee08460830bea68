/*
 * Task base that can upgrade request URLs to https, controlled per task by isForceHttps.
 */
package com.cyroza.ecmall.core.task;

import android.content.Context;

import com.cyroza.ecmall.core.app.GlobalApplication;

/**
 * 可走 https 的任务: isForceHttps() 为 true 时把 http:// 地址改成 https:// 再请求
 */
public abstract class BaseHttpsTask<T> extends BaseTask<T> {

    public BaseHttpsTask(Context context, boolean isShowProgress) {
        super(context, isShowProgress);
    }

    public BaseHttpsTask(Context context, boolean isShowProgress, boolean isShowErrorMessage) {
        super(context, isShowProgress, isShowErrorMessage);
    }

    @Override
    protected String getUrl(String url) {
        if (isForceHttps() && url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return super.getUrl(url);
    }

    /**
     * 默认跟随应用的 https 开关(GlobalApplication.isSupportedHttp)
     */
    public boolean isForceHttps() {
        return GlobalApplication.isSupportedHttp;
    }
}
