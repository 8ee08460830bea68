/*
 * After each page load, passes a non-empty page title to the hosting activity, and shows its close
 * menu only when the WebView has history to go back to.
 */
package com.cyroza.ecmall.core.wap.base;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 页面加载完成后把网页标题交给页面的标题栏, 能后退时显示关闭按钮
 */
public class GomeWebViewClient extends SystemWebViewClient {
    protected GomeCordovaActivity mActivity;

    public GomeWebViewClient(GomeCordovaActivity activity, SystemWebViewEngine parentEngine) {
        super(parentEngine);
        mActivity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // A null or empty title is skipped, so the title bar keeps its previous title.
        if (!TextUtils.isEmpty(title)) {
            mActivity.setTitleFromWebViewTitle(title, url);
        }
        mActivity.setCloseMenuVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
    }
}
