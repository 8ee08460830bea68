/*
 * Cordova plugin that lets the web page navigate: "open" hands a route URL to the hosting
 * activity, and "close" finishes that activity. Each reply is a small JSON object whose "opened"
 * or "closed" field is "Y" or "N", sent as success or error to match.
 */
package com.cyroza.ecmall.core.wap.plugins;

import android.text.TextUtils;

import com.cyroza.ecmall.core.wap.base.GomeCordovaActivity;
import com.cyroza.ecmall.core.wap.utils.CommonUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class Route extends CordovaPlugin {

    public static final String JSON_OPENED = "opened";
    public static final String JSON_CLOSED = "closed";

    private GomeCordovaActivity mActivity;


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The cast requires the host to be a GomeCordovaActivity; any other activity makes
        // initialization throw ClassCastException.
        this.mActivity = (GomeCordovaActivity) cordova.getActivity();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        switch (action) {
            case "open":
                try {
                    String url = args.getString(0);
                    // An empty URL is refused before reaching the activity and reported as opened
                    // "N".
                    if (TextUtils.isEmpty(url)) {
                        callbackContext.errorJsonString(CommonUtils.stringToJson(
                                JSON_OPENED, "N"));
                        return true;
                    }
                    mActivity.startPageFromRoute(url);
                    callbackContext.successJsonString(CommonUtils.stringToJson(
                            JSON_OPENED, "Y"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.errorJsonString(CommonUtils.stringToJson(
                            JSON_OPENED, "N"));
                }
                break;
            case "close":
                try {
                    // The reply is sent after finish is requested; a failure there is reported as
                    // closed "N".
                    cordova.getActivity().finish();
                    callbackContext.successJsonString(CommonUtils.stringToJson(
                            JSON_CLOSED, "Y"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.errorJsonString(CommonUtils.stringToJson(
                            JSON_CLOSED, "N"));
                }
                break;
            default:
                // Returning false tells Cordova the action is unknown.
                return false;
        }
        return true;
    }
}
