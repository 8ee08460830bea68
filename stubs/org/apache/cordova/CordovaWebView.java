/*
 * Stand-in for Apache Cordova's CordovaWebView (the project is built against a modified Cordova, with
 * sendJavascriptEvent added, that no registry serves; the served Cordova is AndroidX). The Cordova
 * side of one SystemWebView: page loading and history, plugin answers and events sent to the page.
 */
package org.apache.cordova;

import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

public class CordovaWebView {
    private final SystemWebViewEngine engine;
    private PluginManager pluginManager;

    public CordovaWebView(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    void init(CordovaInterface cordova) {
        pluginManager = new PluginManager(cordova, this);
        engine.init(cordova, pluginManager);
    }

    public void loadUrl(String url) {
        engine.getView().loadUrl(url);
    }

    public boolean canGoBack() {
        return engine.getView().canGoBack();
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean backHistory() {
        if (engine.getView().canGoBack()) {
            engine.getView().goBack();
            return true;
        }
        return false;
    }

    public View getView() {
        return engine.getView();
    }

    public void clearHistory() {
        engine.getView().clearHistory();
    }

    public String getUrl() {
        return engine.getView().getUrl();
    }

    /** Fires a document event of that type on the page; data's members become the event's fields. */
    public void sendJavascriptEvent(String event, JSONObject data) {
        engine.evaluateJavascript("cordova.fireDocumentEvent(" + JSONObject.quote(event) + "," + data + ")");
    }

    /** Hands a plugin's answer (a JSON text) to the page's success or error function. */
    void sendPluginResult(String callbackId, boolean success, String json) {
        engine.evaluateJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + "," + json + ")");
    }

    void handleDestroy() {
        pluginManager.onDestroy();
        engine.getView().destroy();
    }
}
