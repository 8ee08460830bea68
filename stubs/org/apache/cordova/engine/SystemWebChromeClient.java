/*
 * Stand-in for Apache Cordova's engine.SystemWebChromeClient (the modified Cordova the project is
 * built against is not served by any registry): the WebChromeClient a SystemWebView starts with;
 * subclasses (WapChromeClient) add page progress.
 */
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
