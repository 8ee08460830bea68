/*
 * Stand-in for Apache Cordova's engine.SystemWebViewEngine (the modified Cordova the project is built
 * against is not served by any registry). It sets up the SystemWebView: JavaScript on, the plugin
 * bridge as a JavascriptInterface, and the clients; and it runs JavaScript in the page. BRIDGE_JS is
 * the page side of the bridge (window.cordova), put into each page when it has loaded.
 */
package org.apache.cordova.engine;

import android.os.Build;
import android.os.Looper;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginManager;

public class SystemWebViewEngine {
    static final String BRIDGE_NAME = "_cordovaNative";

    /** cordova.exec(success, fail, service, action, args); answers come back by callbackFromNative. */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.cordova&&window.cordova.callbackFromNative)return;"
            + "var callbacks={},seq=0;"
            + "window.cordova={"
            + "exec:function(success,fail,service,action,args){"
            + "var id=service+(++seq);callbacks[id]={success:success,fail:fail};"
            + BRIDGE_NAME + ".exec(service,action,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,ok,message){"
            + "var cb=callbacks[id];if(!cb)return;delete callbacks[id];"
            + "var f=ok?cb.success:cb.fail;if(typeof f==='function')f(message);},"
            + "fireDocumentEvent:function(type,data){"
            + "var e=document.createEvent('Events');e.initEvent(type,false,false);"
            + "if(data){for(var k in data){e[k]=data[k];}}document.dispatchEvent(e);}"
            + "};"
            + "cordova.fireDocumentEvent('deviceready');"
            + "})()";

    final SystemWebView webView;
    CordovaInterface cordova;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
        webView.parentEngine = this;
    }

    public void init(CordovaInterface cordova, PluginManager pluginManager) {
        this.cordova = cordova;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(pluginManager, BRIDGE_NAME);
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new SystemWebChromeClient(this));
    }

    public SystemWebView getView() {
        return webView;
    }

    /** Runs the script in the page, on the UI thread. */
    public void evaluateJavascript(final String js) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js);
                }
            });
        } else if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }
}
