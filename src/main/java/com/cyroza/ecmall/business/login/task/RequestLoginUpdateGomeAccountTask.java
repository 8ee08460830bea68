/*
 * Requests URL_UPDATE_SETTING with no body, since builder returns null, and passes the parsed
 * MyGomeQuickSettingBean to updateUI. updateUI is an empty hook for subclasses to override.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.MyGomeQuickSettingBean;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

/**
 * 重新获取国美金融账户信息 task
 */
public class RequestLoginUpdateGomeAccountTask extends BaseTask<MyGomeQuickSettingBean> {
    public RequestLoginUpdateGomeAccountTask(Context context, boolean showDialog) {
        super(context, showDialog);
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_UPDATE_SETTING;
    }

    @Override
    public String builder() {
        return null;
    }

    @Override
    public void onPost(boolean result, MyGomeQuickSettingBean object, String errorMessage) {
        updateUI(object);
    }

    public void updateUI(MyGomeQuickSettingBean settingBean){

    }

    @Override
    public Class<MyGomeQuickSettingBean> getTClass() {
        return MyGomeQuickSettingBean.class;
    }
}
