/*
 * Stand-in for Apache Cordova's engine.SystemWebViewClient (the modified Cordova the project is built
 * against is not served by any registry). Puts the bridge script into each loaded page, tells the
 * host activity of a failed page load (CordovaActivity.onLoadError, a member of the modified Cordova),
 * and hands links of non-web schemes to the app that handles them.
 */
package org.apache.cordova.engine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaActivity;

public class SystemWebViewClient extends WebViewClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.matches("(?i)https?|file|about|data|javascript")) {
            return false;
        }
        Activity activity = parentEngine.cordova.getActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        parentEngine.evaluateJavascript(SystemWebViewEngine.BRIDGE_JS);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Activity activity = parentEngine.cordova.getActivity();
        if (activity instanceof CordovaActivity) {
            ((CordovaActivity) activity).onLoadError();
        }
    }
}
