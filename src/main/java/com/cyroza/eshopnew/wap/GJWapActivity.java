/*
 * Shows a web page in a Cordova-backed screen with a visible title bar. start passes the URL as an
 * intent extra. onCreate wires the WapWebView with a Chrome client that drives a SlowlyProgressBar
 * and a view client that restarts that bar on each page start, then loads the URL. Routes the page
 * asks for go to SchemeUtils first and otherwise open another instance of this activity. The title
 * bar shows the page title and uses GJTitlebarProxy for its plugin.
 */
package com.cyroza.eshopnew.wap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyroza.ecmall.core.scheme.SchemeUtils;
import com.cyroza.ecmall.core.wap.R;
import com.cyroza.ecmall.core.wap.base.GomeCordovaActivity;
import com.cyroza.ecmall.core.wap.plugins.v.TitlebarBaseProxy;
import com.cyroza.ecmall.core.wap.wap.WapChromeClient;
import com.cyroza.ecmall.core.wap.wap.WapViewClient;
import com.cyroza.ecmall.core.wap.wap.WapWebView;
import com.cyroza.ecmall.core.widget.SlowlyProgressBar;
import com.cyroza.eshopnew.wap.plugins.view.GJTitlebarProxy;

import org.apache.cordova.CordovaPlugin;

/**
 * 网页页面: 标题栏(返回、关闭、网页标题) + 网页
 */
public class GJWapActivity extends GomeCordovaActivity {
    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, GJWapActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hybrid_fragment_wap);
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        WapWebView webView = (WapWebView) findViewById(R.id.swv);
        // Cordova is set up on the web view before the clients below are built from its
        // getParentEngine().
        initCordova(webView);

        final SlowlyProgressBar slowlyProgressBar = new SlowlyProgressBar((ProgressBar) findViewById(R.id.pb_wapload));
        WapChromeClient chromeClient = new WapChromeClient(webView.getParentEngine());
        chromeClient.setProgressBar(slowlyProgressBar);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WapViewClient(this, webView.getParentEngine()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start resets the progress bar, so a second page does not carry on
                // from the first page's progress; the Chrome client then advances it.
                slowlyProgressBar.onProgressStart();
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty extra loads nothing and shows the null-data layout with an error
        // message.
        if (TextUtils.isEmpty(url)) {
            getEmptyViewBox().showNullDataLayout("地址不合法");
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void startPageFromRoute(String route) {
        // When JumpScheme reports the route as not handled, the route is treated as a URL and
        // opened in a new page of this activity.
        if (!SchemeUtils.JumpScheme(this, route)) {
            start(this, route);
        }
    }

    /**
     * 标题栏显示网页标题
     */
    @Override
    public boolean isCanModifyTitle() {
        return true;
    }

    /**
     * 标题栏插件使用管家的代理(右侧菜单支持分享)
     */
    @Override
    public TitlebarBaseProxy getTitlebarProxy(CordovaPlugin plugin) {
        return new GJTitlebarProxy(this, plugin);
    }

    @Override
    public void onBackPressed() {
        // Back goes through backWapView(true) instead of the Activity default.
        backWapView(true);
    }
}
