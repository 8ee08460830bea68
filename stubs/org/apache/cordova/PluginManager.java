/*
 * Stand-in for Apache Cordova's PluginManager and its JavaScript bridge (the modified Cordova the
 * project is built against is not served by any registry). It reads the <feature> entries of
 * res/xml/config.xml, makes a feature's plugin on its first call, and runs the page's
 * cordova.exec(...) calls, which reach exec() through the WebView's JavascriptInterface, on the UI
 * thread. Answers go back to the page through CallbackContext.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static final String TAG = "PluginManager";

    /** feature name -> plugin class, from config.xml */
    private final Map<String, String> pluginClasses = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private final CordovaInterface cordova;
    private final CordovaWebView webView;

    PluginManager(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
        readConfig(cordova.getActivity());
    }

    private void readConfig(Activity activity) {
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id == 0) {
            Log.e(TAG, "res/xml/config.xml is missing");
            return;
        }
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            String feature = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    feature = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && feature != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    pluginClasses.put(feature, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "config.xml", e);
        } finally {
            xml.close();
        }
    }

    /** Called by the page (cordova.exec) with the arguments as a JSON array text. */
    @JavascriptInterface
    public void exec(final String service, final String action, final String callbackId, final String argsJson) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                execOnUiThread(service, action, callbackId, argsJson);
            }
        });
    }

    private void execOnUiThread(String service, String action, String callbackId, String argsJson) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        try {
            CordovaPlugin plugin = getPlugin(service);
            if (plugin == null) {
                callbackContext.errorJsonString(JSONObject.quote("Class not found: " + service));
            } else if (!plugin.execute(action, new JSONArray(argsJson), callbackContext)) {
                callbackContext.errorJsonString(JSONObject.quote("Invalid action: " + action));
            }
        } catch (JSONException e) {
            callbackContext.errorJsonString(JSONObject.quote("JSON error: " + e.getMessage()));
        } catch (RuntimeException e) {
            // a plugin failing on the page's input answers with an error instead of ending the app
            Log.e(TAG, "uncaught exception from plugin " + service, e);
            callbackContext.errorJsonString(JSONObject.quote(String.valueOf(e.getMessage())));
        }
    }

    /** The plugin of a config.xml feature, made and initialised on first use; null if there is none. */
    private CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && pluginClasses.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot make plugin " + service, e);
                return null;
            }
            plugin.privateInitialize(cordova, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
