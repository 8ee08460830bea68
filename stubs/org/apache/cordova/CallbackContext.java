/*
 * Stand-in for Apache Cordova's CallbackContext (the modified Cordova the project is built against is
 * not served by any registry): answers one exec call of the page; the answer goes back to the page's
 * success or error function through CordovaWebView.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(JSONObject message) {
        webView.sendPluginResult(callbackId, true, message.toString());
    }

    /** json is a JSON text; the page's success function gets it parsed. */
    public void successJsonString(String json) {
        webView.sendPluginResult(callbackId, true, json);
    }

    /** json is a JSON text; the page's error function gets it parsed. */
    public void errorJsonString(String json) {
        webView.sendPluginResult(callbackId, false, json);
    }
}
