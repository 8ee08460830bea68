/*
 * Stand-in for Apache Cordova's engine.SystemWebView (the modified Cordova the project is built
 * against is not served by any registry): the WebView Cordova drives, knowing its engine once
 * CordovaActivity.init has run.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SystemWebView extends WebView {
    SystemWebViewEngine parentEngine;

    public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemWebViewEngine getParentEngine() {
        return parentEngine;
    }
}
