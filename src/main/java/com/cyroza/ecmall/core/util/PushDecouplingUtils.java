/*
 * Forwards push operations to static methods of a push class, either loaded by name or supplied
 * through setPushUtilsClass, so callers still work when that class is absent. Each forwarder
 * prints and swallows failures and notifies the registered callback, if any. openPush, closePush,
 * registerPushAndGetHeartTime and pushFeedback resolve the class through getPushUtilsClass.
 * pushDestory, onActivityResult and getCurrentPushToken always load the named class and ignore an
 * injected one.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

public class PushDecouplingUtils {
    public static final String PUSH_MESSAGE_ID = "MESSAGE_ID";
    public static final String PUSH_CMPID = "cmpid";
    public static final String PUSH_TITLE = "TITLE";
    public static final String PUSH_SCHEME_URL = "PUSH_SCHEME_URL";
    public static final String PUSHUTILSCLASS = "com.cyroza.ecmall.push.PushUtils";
    /**
     * When set, this class is used instead of the named lookup by the methods that go through
     * getPushUtilsClass.
     */
    public static Class<?> pushUtilsClass;
    /**
     * Shared by every forwarder. It is replaced on each setPushClassfindCallback call, including
     * with null.
     */
    public static PushClassNotfindCallback pushClassNotfindCallback;

    private static Class<?> getPushUtilsClass(){
        Class clz = null;
        try {
            // A looked-up class is not stored in pushUtilsClass, so each call repeats
            // Class.forName until setPushUtilsClass assigns one. A missing class is caught here
            // and returns null.
            if(pushUtilsClass == null){
                clz =  Class.forName(PUSHUTILSCLASS);
            }else{
                clz = pushUtilsClass;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clz;
    }



    /**
     * 打开 push 服务
     */
    public static void openPush(Context context) {
        try {
            Class clazz = getPushUtilsClass();
            // A missing class arrives here as null, not as an exception, so the call is skipped
            // without notifying the callback. Only a missing method or a throwing invoke reaches
            // the callback.
            if(clazz != null){
                Method method = clazz.getMethod("openPush", Context.class);
                method.invoke(null, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(pushClassNotfindCallback != null){
                pushClassNotfindCallback.notfindClass();
            }
        }
    }

    /**
     * 关闭 push 服务
     */
    public static void closePush(Context context) {
        try {
            Class clazz = getPushUtilsClass();
            if(clazz != null){
                Method method = clazz.getMethod("closePush", Context.class);
                method.invoke(null, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(pushClassNotfindCallback != null){
                pushClassNotfindCallback.notfindClass();
            }
        }
    }

    public static void pushDestory() {
        try {
            // Class.forName is used directly, so a missing class throws here and does notify the
            // callback.
            Class clazz = Class.forName(PUSHUTILSCLASS);
            Method method = clazz.getMethod("pushDestory");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(pushClassNotfindCallback != null){
                pushClassNotfindCallback.notfindClass();
            }
        }
    }

    /**
     * 注册 通知，并获取心跳时间
     */
    public static void registerPushAndGetHeartTime(Context context) {
        try {
            Class clazz = getPushUtilsClass();
            if(clazz != null){
                Method method = clazz.getMethod("registerPushAndGetHeartTime", Context.class);
                method.invoke(null, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(pushClassNotfindCallback != null){
                pushClassNotfindCallback.notfindClass();
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Uses the same direct lookup as pushDestory: an injected class is not used, and a
            // missing class notifies the callback.
            Class clazz = Class.forName(PUSHUTILSCLASS);
            Method method = clazz.getMethod("onActivityResult", int.class, int.class, Intent.class);
            method.invoke(null, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            if(pushClassNotfindCallback != null){
                pushClassNotfindCallback.notfindClass();
            }
        }

    }

    /**
     * push 反馈
     */
    public static void pushFeedback(Context context, String messageId, String sign, String title) {
        try {
            Class clazz = getPushUtilsClass();
            if(clazz != null){
                Method method = clazz.getMethod("pushFeedback", Context.class, String.class, String.class, String.class);
                method.invoke(null, context, messageId, sign, title);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(pushClassNotfindCallback != null){
                pushClassNotfindCallback.notfindClass();
            }
        }
    }





    public static String getCurrentPushToken(Context context) {
        String token = "";
        try {
            Class clazz = Class.forName(PUSHUTILSCLASS);
            Method method = clazz.getMethod("getCurrentPushToken", Context.class);
            // The token stays "" on any failure. A null return from the target comes back as null.
            token = (String) method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            if(pushClassNotfindCallback != null){
                pushClassNotfindCallback.notfindClass();
            }
        }
        return token;
    }





    public static boolean setPushClassfindCallback(PushClassNotfindCallback pushClassfindCallback){
        boolean isClassfind = false;
        // The callback is stored before the check, so it is registered whether or not the class is
        // found.
        PushDecouplingUtils.pushClassNotfindCallback = pushClassfindCallback;
        try {
            Class clz = getPushUtilsClass();
            // Returns true only when getPushUtilsClass yields a class, whether injected or found
            // by name. Its methods are not checked.
            if(clz != null){
                isClassfind = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isClassfind;
    }

    public static void setPushUtilsClass(Class<?> clz){
        pushUtilsClass = clz;
    }
}
