/*
 * Passes the web page's "initTitleBar" call, with its arguments and callback, to a title bar proxy
 * that the hosting activity supplies, and tells that proxy when the plugin is destroyed. The proxy
 * is fetched on the first call and kept for the plugin's lifetime, so every later call reaches the
 * same object.
 */
package com.cyroza.ecmall.core.wap.plugins;

import com.cyroza.ecmall.core.wap.base.GomeCordovaActivity;
import com.cyroza.ecmall.core.wap.plugins.v.TitlebarBaseProxy;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 网页设置标题栏: action "initTitleBar", args[0] 为 TitleInfo 的json, 由页面的 TitlebarBaseProxy 处理
 */
public class Titlebar extends CordovaPlugin {
    private TitlebarBaseProxy mTitlebarProxy;

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("initTitleBar".equals(action)) {
            // 同一个proxy记着上次添加的右侧按钮, 再次设置时先清掉它们
            if (mTitlebarProxy == null) {
                mTitlebarProxy = ((GomeCordovaActivity) cordova.getActivity()).getTitlebarProxy(this);
            }
            mTitlebarProxy.initTitleBar(args, callbackContext);
            return true;
        }
        // Returning false for any other action makes Cordova report the action to the page as
        // unknown.
        return false;
    }

    @Override
    public void onDestroy() {
        if (mTitlebarProxy != null) {
            mTitlebarProxy.onDestroy();
        }
    }
}
