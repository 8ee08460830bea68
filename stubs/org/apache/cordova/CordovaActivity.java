/*
 * Stand-in for Apache Cordova's CordovaActivity, in the form of the modified Cordova the project is
 * built against (no registry serves it; the served Cordova is AndroidX): a support FragmentActivity
 * that hosts one Cordova WebView (appView), with the members the modified version adds: init(SystemWebView)
 * for a WebView from the activity's own layout, loadUrl(url), onLoadError(), addTitleLeft(View) and
 * createUserAgent().
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.widget.titleBar.TitleBar;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaActivity extends FragmentActivity {
    public static String TAG = "CordovaActivity";

    protected CordovaWebView appView;

    /** The plugin waiting for the result of an activity it started. */
    private CordovaPlugin activityResultCallback;

    private final CordovaInterface cordovaInterface = new CordovaInterface() {
        @Override
        public Activity getActivity() {
            return CordovaActivity.this;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            activityResultCallback = command;
            CordovaActivity.this.startActivityForResult(intent, requestCode);
        }
    };

    /** Makes a SystemWebView the whole content of the activity and sets Cordova up on it. */
    protected void init() {
        SystemWebView webView = new SystemWebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        init(webView);
    }

    /** Sets Cordova up on a SystemWebView the activity (or its fragment) already shows. */
    protected void init(SystemWebView webView) {
        appView = new CordovaWebView(new SystemWebViewEngine(webView));
        appView.init(cordovaInterface);
        String userAgent = createUserAgent();
        if (userAgent != null) {
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    /** The User-Agent of the WebView; null keeps the WebView's own. */
    public String createUserAgent() {
        return null;
    }

    /** Loads the url into appView (set up with init() first if there is none yet). */
    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    /** A page failed to load; subclasses show it. */
    public void onLoadError() {
    }

    /** Adds the view to the left of the activity's title bar (R.id.title_bar_vw). */
    public void addTitleLeft(View view) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_vw);
        titleBar.setLeft(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        if (callback != null) {
            activityResultCallback = null;
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }
}
