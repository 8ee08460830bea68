/*
 * Calls static login helpers in other modules by reflection, using class and method name strings
 * instead of a compile-time reference. Any lookup or invocation failure is printed and swallowed.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.support.annotation.Keep;

import com.cyroza.ecmall.core.app.GlobalApplication;

import java.lang.reflect.Method;

@Keep
public class LoginUtils {

    public static void loginOut(boolean isClose) {
        try {
            Class loginOutClazz = Class.forName("com.cyroza.ecmall.home.mygome.util.LoutUtils");
            Method method = loginOutClazz.getMethod("loginOut", Context.class, boolean.class);
            // The application-wide context GlobalApplication.mDemoApp is used, not a caller's
            // context. The null receiver is there because the target is invoked as a static
            // method.
            method.invoke(null, GlobalApplication.mDemoApp, isClose);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLoginState(Context context) {
        try {
            Class clazz = Class.forName("com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils");
            Method method = clazz.getMethod("setLoginState", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
