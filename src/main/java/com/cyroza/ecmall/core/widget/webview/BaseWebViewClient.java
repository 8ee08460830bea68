/*
 * Handles navigation, load errors and login gating for pages in BaseWebView.
 * shouldOverrideUrlLoading routes each URL through these checks in order: dial links, tel links, a
 * URL whitelist in release builds, a login-required flag and app schemes. It returns false only
 * when none of them claims the URL. On a load error the page is blanked and an EmptyViewBox
 * overlay is chosen by network state, and the failing URL is kept so that reload can retry it.
 */
package com.cyroza.ecmall.core.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.scheme.SchemeUtils;
import com.cyroza.ecmall.core.task.CheckSessionExpiredTask;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.core.util.UrlCutUtils;
import com.cyroza.ecmall.core.util.WapWhitelist;
import com.cyroza.ecmall.core.widget.EmptyViewBox;
import com.cyroza.mobile.frame.util.NetUtils;
import com.cyroza.mobile.frame.util.PhoneUtils;

import java.net.URLDecoder;

@Deprecated
public class BaseWebViewClient extends WebViewClient implements EmptyViewBox.OnEmptyClickListener {

    protected Context mContext;
    public EmptyViewBox mEmptyViewBox;
    private String mFailingUrl;
    private WebView mWebView;

    public BaseWebViewClient(Context context, WebView webview) {
        this.mContext = context;
        // The overlay is attached to the same WebView and reports taps back through reload.
        mEmptyViewBox = new EmptyViewBox(mContext, webview);
        mEmptyViewBox.setOnEmptyClickListener(this);
        this.mWebView = webview;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // This check runs on the raw URL, before decoding, and hands the URL to a dial intent.
            if(url.startsWith("gome:")){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            }
            String decodeurl;
            try {
                // Malformed percent escapes throw IllegalArgumentException, and then the raw URL
                // is used. For example, a%3Fnlg%3D1 decodes to a?nlg=1, so the tel: and nlg checks
                // below see the real text.
                decodeurl = URLDecoder.decode(url, "utf-8");
            } catch (IllegalArgumentException e) {
                decodeurl = url;
            }
            // This matches tel: anywhere in the decoded URL, not only as its scheme.
            if(decodeurl.contains("tel:")){
                PhoneUtils.callPhoneWithStartTel(mContext, decodeurl);
                return true;
            }

            if (!AppConfig.DEBUG) {
                WapWhitelist whitelist = GlobalApplication.whitelist;
                // The whitelist is enforced only in release builds and only when it is non-empty.
                // An unlisted URL returns true, which cancels the load without opening anything.
                if (whitelist != null && whitelist.whiteList != null && whitelist.whiteList.size() > 0) {
                    boolean isUrlWhiteListed = whitelist.isUrlWhiteListed(decodeurl);
                    BDebug.e("whiteList", "url=" + decodeurl + ", isUrlWhiteListed = " + isUrlWhiteListed);
                    if (!isUrlWhiteListed) {
                        return true;
                    }
                }
            }

            String nlg = Uri.parse(decodeurl).getQueryParameter("nlg");
            // The query parameter nlg=1 cancels the WebView load and hands the URL to isNeedLogin.
            if ("1".equals(nlg)) {
                isNeedLogin(decodeurl);
                return true;
            }
            if(SchemeUtils.JumpScheme(mContext, decodeurl)){
                return true;
            }
        } catch (Exception e) {
            // Any exception falls through to false, so the WebView loads the URL itself.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String code = "";
        // Replaces the body of the current page with an empty string before the overlay is shown.
        view.loadUrl("javascript:document.body.innerHTML=\"" + code + "\"");
        if (!NetUtils.isNetAvailable(mContext)) {
            mEmptyViewBox.showNoNetConnLayout();
        } else {
            mEmptyViewBox.showLoadFailedLayout();
        }
        // Kept for reload; only the most recent failing URL is stored.
        mFailingUrl = failingUrl;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void reload(View view) {
        // Called from the overlay. If the device is still offline it only shows the no-network
        // layout again; otherwise it hides the overlay, saves cookie login state and reloads the
        // last failing URL.
        mWebView.clearHistory();
        if (!NetUtils.isNetAvailable(mContext)) {
            mEmptyViewBox.showNoNetConnLayout();
        } else {
            mEmptyViewBox.hideAll();
            UrlCutUtils.saveCookieLoginStates(mFailingUrl, mContext);
            mWebView.loadUrl(mFailingUrl);
        }
    }

    /**
     * 需要登录
     */
    private void isNeedLogin(final String url) {
        // When not logged in, the login screen is started for result with request code 1 and the
        // caller's class name. This happens only when the context is an Activity.
        if (!GlobalConfig.isLogin) {
            Intent intent = JumpUtils.jumpIntent(mContext, R.string.home_LoginActivity);
            intent.putExtra("className", mContext.getClass().getName());
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        } else {
            CheckSessionExpiredTask task = new CheckSessionExpiredTask(mContext, true) {

                @Override
                public void onPost(boolean success, String isExpired, String failReason) {
                    // The URL loads only when the check does not report Y (case-insensitive) and
                    // both userConfirm and userId are non-empty. Every other outcome goes to
                    // login.
                    if (!"Y".equalsIgnoreCase(isExpired) && !TextUtils.isEmpty(GlobalConfig.getInstance().userConfirm) && !TextUtils.isEmpty(GlobalConfig.getInstance().userId)) {
                        UrlCutUtils.saveCookieLoginStates(url, mContext);
                        mWebView.loadUrl(url);
                    } else {
                        Intent intent = JumpUtils.jumpIntent(mContext, R.string.home_LoginActivity);
                        intent.putExtra("className", mContext.getClass().getName());
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).startActivityForResult(intent, 1);
                        }
                    }
                }
            };
            // The load or the jump to login happens in onPost once the task reports back.
            task.exec();
        }
    }
}
