/*
 * Cordova plugin that moves page-view statistics in both directions between native code and the
 * web page through GMClick. Native-to-web replies always carry result "1" plus the statistics
 * string; web-to-native replies "1" when an argument object was given and "0" otherwise.
 */
package com.cyroza.ecmall.core.wap.plugins;

import com.cyroza.ecmall.core.wap.utils.CommonUtils;
import com.cyroza.ganalytics.GMClick;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics extends CordovaPlugin {

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("sendNativeStatisticsToH5".equals(action)) {
            String json = GMClick.sendPVJsonToJS(cordova.getActivity());
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("result", "1");
            String jsonMsg = "";
            // Concatenating with an empty string turns a null result from GMClick into the text
            // "null" instead of omitting the key.
            jsonStr.put("statistics", jsonMsg + json);
            callbackContext.success(jsonStr);
        } else if ("sendH5StatisticsToNative".equals(action)) {
            // The first argument must be a JSON object with a "statistics" key; if that key is
            // missing, an empty string is passed on.
            JSONObject object = args.optJSONObject(0);
            if (object != null) {
                String json = object.optString("statistics");
                GMClick.getPVJsonFromJS(cordova.getActivity(), json);
                callbackContext.successJsonString(CommonUtils.stringToJson(
                        "result", "1"));
            } else {
                callbackContext.successJsonString(CommonUtils.stringToJson(
                        "result", "0"));
            }
        } else {
            // Unhandled actions go to the base class, which returns false for them.
            return super.execute(action, args, callbackContext);
        }
        return true;
    }
}
