/*
 * Subclass of the Cordova system WebView that has only the context-and-attributes constructor,
 * which is the one used when a view is inflated from an XML layout.
 */
package com.cyroza.ecmall.core.wap.wap;

import android.content.Context;
import android.util.AttributeSet;

import org.apache.cordova.engine.SystemWebView;

/**
 * wap页面使用的WebView(布局 hybrid_fragment_wap 中的 swv)
 */
public class WapWebView extends SystemWebView {

    public WapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
