/*
 * Passes page calls to the app as broadcasts. Each method builds an intent with a fixed action,
 * limits it to this app's package and adds the message and the Java function name as extras. It
 * then sends the intent through a static application context, so setContext must run before any
 * sending method.
 */
package com.cyroza.ecmall.core.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import cn.pedant.SafeWebViewBridge.JsCallback;

import java.io.Serializable;

@Deprecated
public class HostJsScope {

    private static final String TAG = "HostJsScope";

    private static Context mContext;

    public static final String JAVA_CALL_JS_ACTION = "com.cyroza.ecmall.wap.sales.javacalljsaction";

    public static final String JS_CALL_JAVA_ACTION = "com.cyroza.ecmall.wap.sales.jscalljavaaction";

    public static final String JS_FUNCTIONNAME = "jsfunctionname";

    public static final String JAVA_FUNCTIONNAME = "javafunctionname";

    public static final String JS_MESSAGE = "jsmessage";

    public static final String JS_CALLBACK = "jscallback";

    public static final String UPDATE_TITLE = "update_title";

    public static void setContext(Context context) {
        // Only the application context is kept, so the static field holds no Activity.
        mContext = context.getApplicationContext();
    }

    public static void send(WebView webView, String message) {
        // Returns quietly if the message is null or setContext has not run. Otherwise it forwards
        // with the function name doShare and no callback.
        if (null == message || null == mContext) {
            return;
        }
        send(webView, "doShare", message, null);
    }

    public static void send(WebView webView, String javafunctionname, String message, JsCallback jsCallback) {
        Intent intent = new Intent(JS_CALL_JAVA_ACTION);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(JS_MESSAGE, message);
        // The same message goes under both the message key and the title key.
        intent.putExtra(UPDATE_TITLE, message);
        intent.putExtra(JAVA_FUNCTIONNAME, javafunctionname);
        if (null != jsCallback) {
            try {
                // The callback runs synchronously before the broadcast is sent. Its failure is
                // printed and does not stop the send.
                jsCallback.apply();
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }

        mContext.sendBroadcast(intent);
    }

    public static void send(WebView webView, String javafunctionname, String message) {
        if (null == message || null == mContext) {
            return;
        }
        Intent intent = new Intent(JS_CALL_JAVA_ACTION);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(JS_MESSAGE, message);
        intent.putExtra(UPDATE_TITLE, message);
        intent.putExtra(JAVA_FUNCTIONNAME, javafunctionname);

        mContext.sendBroadcast(intent);
    }

    /**
     * 调用js端的注册方法
     */
    public static void callHandler(WebView webView, String javafunctionname, String message, JsCallback jsCallback) {
        Intent intent = new Intent(JS_CALL_JAVA_ACTION);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(JS_MESSAGE, message);
        intent.putExtra(JAVA_FUNCTIONNAME, javafunctionname);
        // The callback travels in the intent as a Serializable extra instead of being run here.
        intent.putExtra(JS_CALLBACK, (Serializable) jsCallback);
        mContext.sendBroadcast(intent);
    }

    /**
     * js调用java的回调方法
     */
    public static void registerHandler(WebView webView, String javafunctionname, JsCallback jsCallback) {
        // Uses the Java-to-JS action and carries only the function name.
        Intent intent = new Intent(JAVA_CALL_JS_ACTION);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(JAVA_FUNCTIONNAME, javafunctionname);
        mContext.sendBroadcast(intent);
    }
}
