/*
 * Forwards page loading progress from the Cordova system Chrome client to a progress bar set after
 * construction. Until setProgressBar is called, only the base handling runs.
 */
package com.cyroza.ecmall.core.wap.wap;

import android.webkit.WebView;

import com.cyroza.ecmall.core.widget.SlowlyProgressBar;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 把网页加载进度交给进度条
 */
public class WapChromeClient extends SystemWebChromeClient {
    private SlowlyProgressBar mProgressBar;

    public WapChromeClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    public void setProgressBar(SlowlyProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The base handling runs first, so Cordova's own progress logic is kept whatever the bar
        // does.
        super.onProgressChanged(view, newProgress);
        if (mProgressBar != null) {
            mProgressBar.onProgressChange(newProgress);
        }
    }
}
