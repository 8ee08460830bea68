/*
 * Sets up a WebView for hybrid pages. On construction it clears cache and history, installs a
 * BaseWebViewClient and a plain WebChromeClient, enables JavaScript and DOM storage, turns off
 * file access and caching, and appends app and device fields to the user agent. Load overrides
 * drop empty URLs, and loadUrl also saves cookie login state first. setWebViewClient only accepts
 * BaseWebViewClient subclasses. destroy detaches the clients and removes the view from its parent
 * before releasing it.
 */
package com.cyroza.ecmall.core.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyroza.ecmall.core.http.interceptor.plus.Util;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.UrlCutUtils;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.mobile.frame.util.DeviceUtil;

import java.util.Map;

@Deprecated
public class BaseWebView extends WebView {

    public static final String TAG = "HybridWebView";

    private Context mContext;

    private WebViewClient mWebViewClient;

    public BaseWebView(Context context) {
        super(context);
        this.mContext = context;
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attris, int defStyle) {
        super(context, attris, defStyle);
        this.mContext = context;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Runs before any client or setting is applied, so every new instance starts with empty
        // cache and history.
        clearWebViewCache();
        // The client receives this view so that its error overlay and reload act on it.
        mWebViewClient = new BaseWebViewClient(mContext, this);
        super.setWebViewClient(mWebViewClient);
        super.setWebChromeClient(new WebChromeClient());
        requestFocus();
        setVerticalScrollBarEnabled(false);

        WebSettings localWebSettings = getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            localWebSettings.setAllowFileAccessFromFileURLs(false);
            localWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        String versionCode = MobileDeviceUtil.getInstance(mContext).getVersonCode();
        // Screen size is joined as width*height, for example 1080*1920.
        String screen = MobileDeviceUtil.getInstance(mContext).getScreenWidth() + "*" + MobileDeviceUtil.getInstance(mContext).getScreenHeight();
        String network = MobileDeviceUtil.getInstance(mContext).getNetType();
        String system = MobileDeviceUtil.getInstance(mContext).getSystemVersion();
        String webViewType = "gome";//标识
        String uniqueDeviceId = DeviceUtil.getInstance(mContext).getImei();
        String mac = DeviceUtil.getInstance(mContext).getMacAddress("00:00:00:00:00:00");
        // The last user-agent field is the MD5 of the IMEI concatenated with the MAC address;
        // getMacAddress is given a fallback string for when no MAC can be read.
        uniqueDeviceId = Util.strToMD5(uniqueDeviceId + mac);
        // Fields are appended to the system user agent, separated by slashes, in this fixed order:
        // version code, IMEI, channel, system version, network type, screen, a fixed marker,
        // hashed id. Reordering them changes what each slash-separated position holds.
        localWebSettings.setUserAgentString(localWebSettings.getUserAgentString()
                + "/gomeplus/" + versionCode + "/"
                + MobileDeviceUtil.getInstance(mContext).getImei()
                + "/" + MobileDeviceUtil.getInstance(mContext).getChannalName()
                + "/" + system
                + "/" + network
                + "/" + screen
                + "/" + webViewType
                + "/" + uniqueDeviceId);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            localWebSettings.setDomStorageEnabled(true);
            localWebSettings.setAppCacheEnabled(false);
            localWebSettings.setAllowFileAccess(false);
            localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            localWebSettings.setAppCacheMaxSize(1024 * 1024 * 8);
            // The app cache path is set only when a cache directory exists.
            if (mContext != null && mContext.getCacheDir() != null) {
                localWebSettings.setAppCachePath(mContext.getCacheDir().getAbsolutePath());
            }
        }
    }

    /**
     * 对目标对象和方法开放一个Js接口名
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object obj, String webJs) {
        // Below API 17 the object is not registered and the call does nothing, so pages on those
        // versions get no bridge.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.addJavascriptInterface(obj, webJs);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient paramWebChromeClient) {
        super.setWebChromeClient(paramWebChromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient paramWebViewClient) {
        // A client that does not extend BaseWebViewClient is logged and ignored, and the previous
        // client stays in place.
        if (paramWebViewClient instanceof BaseWebViewClient) {
            this.mWebViewClient = paramWebViewClient;
            super.setWebViewClient(paramWebViewClient);
        } else {
            BDebug.d(TAG, "Your WebViewClient must be extended from HybridWebViewClient");
        }
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are ignored. Otherwise UrlCutUtils.saveCookieLoginStates runs for the
        // URL before the request is issued.
        if (!TextUtils.isEmpty(url)) {
            UrlCutUtils.saveCookieLoginStates(url, mContext);
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!TextUtils.isEmpty(url)) {
            UrlCutUtils.saveCookieLoginStates(url, mContext);
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // Unlike loadUrl, posting skips the cookie step and only filters out empty URLs.
        if (!TextUtils.isEmpty(url)) {
            super.postUrl(url, postData);
        }
    }

    @Override
    public void destroy() {
        // The clients are detached first so that no callbacks reach them while the view is torn
        // down.
        super.setWebViewClient(null);
        super.setWebChromeClient(null);
        mWebViewClient = null;

        try {
            // The view is removed from its parent before super.destroy. Exceptions from this block
            // are swallowed.
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this);
            }
            removeAllViews();
            super.destroy();
        } catch (Exception e) {
        }
    }

    /**
     * 清理webView缓存
     */
    private void clearWebViewCache() {
        try {
            // Failures while clearing are ignored so that construction carries on.
            clearCache(true);
            clearHistory();
        } catch (Exception e) {
        }
    }
}
