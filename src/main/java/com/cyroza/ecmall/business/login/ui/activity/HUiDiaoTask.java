/*
 * Task whose server address is the public url field, set by the two-argument constructor or
 * assigned later; the one-argument constructor leaves it null.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Context;

import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;

public class HUiDiaoTask extends BaseTask<BaseResponse> {
    public String url;
    @Override
    public String getServerUrl() {
        return url;
    }
    public HUiDiaoTask(Context uiContext,String url) {
        super(uiContext);
        this.url=url;
    }
    public HUiDiaoTask(Context uiContext){
        super(uiContext);
    }
}
