/*
 * Hands a completed login to another component by reflection: it looks up a class by name at
 * runtime, finds its six-argument loginPlus method and calls it with the user's details. Any
 * failure along the way is caught and only printed, so the caller never learns whether the
 * hand-off happened.
 */
package com.cyroza.ecmall.business.login.util;

import android.content.Context;
import android.support.annotation.Keep;

import java.lang.reflect.Method;

/**
 * 通知PLUS登录工具类
 */
@Keep
public class PlusLoginUtils {
    /**
     * 登录成功后通过反射调用PLUS的登录方法
     * 
     * @param context
     * @param userId 登录用户ID
     * @param userToken SDK用户token
     * @param plusToken PLUS专用token
     * @param nickName 用户昵称
     * @param headerUrl 用户头像url
     */
    public static void sendLoginPlusBroadcast(Context context, String userId, String userToken, String plusToken, String nickName, String headerUrl) {
        try {
            Class<?> clszz = Class.forName("cn.com.gome.meixin.app.MLoginUtils");
            Method method = clszz.getMethod("loginPlus", new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class});
            // A null target works only for a static method; if loginPlus were an instance method,
            // invoke would throw, and the catch below would swallow it.
            method.invoke(null, new Object[]{
                    context,
                    userId,
                    userToken,
                    plusToken,
                    nickName,
                    headerUrl
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
