/*
 * Sends a password, wrapped into JSON by LoginManager.createMemberLoginJson together with the
 * Context, to URL_UPGRADE_PASSWORD and maps the reply to UpgradeLoginPwdResponse. It uses the
 * one-argument BaseTask constructor, so the base class's defaults apply to the options the other
 * tasks pass explicitly.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.UpgradeLoginPwdResponse;
import com.cyroza.ecmall.business.login.ui.activity.LoginManager;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.BaseTask;

public class UpgradePwdTask extends BaseTask<UpgradeLoginPwdResponse> {
    /**
     * Kept because builder needs the Context to build the JSON.
     */
    private Context context;
    private String passWord;

    public UpgradePwdTask(Context context, String passWord) {
        super(context);
        this.passWord = passWord;
        this.context = context;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_UPGRADE_PASSWORD;
    }

    @Override
    public String builder() {
        return LoginManager.createMemberLoginJson(context, passWord);
    }


    @Override
    public Class<UpgradeLoginPwdResponse> getTClass() {
        return UpgradeLoginPwdResponse.class;
    }

}
