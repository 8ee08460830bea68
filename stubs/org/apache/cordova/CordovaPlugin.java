/*
 * Stand-in for Apache Cordova's CordovaPlugin (the project is built against a modified Cordova, with
 * checkSelfPermission added, that no registry serves): the base of the plugins named in
 * res/xml/config.xml. PluginManager makes one instance per feature and calls execute for the page.
 */
package org.apache.cordova;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;

    final void privateInitialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
        initialize(cordova, webView);
    }

    /** Called once, after cordova and webView are set. */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    /** Returns false for an action the plugin does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new CordovaArgs(args), callbackContext);
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** The result of an activity this plugin started through cordova.startActivityForResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** The host activity is being destroyed. */
    public void onDestroy() {
    }

    public boolean checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(cordova.getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
