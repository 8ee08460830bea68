package com.cyroza.ecmall.home.mygome.util;

import android.content.Context;
import android.support.annotation.Keep;

import com.cyroza.gj.service.LoginOutTask;

/**
 * 退出登录(本地)。core 的 LoginUtils.loginOut 通过反射调用这里(登录过期、自动登录失败),
 * 清理工作由 gj 的 LoginOutTask.loginOut 完成。
 */
@Keep
public class LoutUtils {

    public static void loginOut(Context context, boolean isClose) {
        LoginOutTask.loginOut(context, isClose);
    }
}
