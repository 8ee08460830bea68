/*
 * Stand-in for cn.pedant.SafeWebViewBridge.JsCallback (the "safe Java-JS WebView bridge" library, not
 * served by any registry): a page's JavaScript function held on the Java side; apply(args) calls it
 * in the page, or throws JsCallbackException when the WebView is gone.
 */
package cn.pedant.SafeWebViewBridge;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class JsCallback {
    private final WeakReference<WebView> webViewRef;
    private final String function;

    /** function: the page's function to call, e.g. "window.onShare". */
    public JsCallback(WebView webView, String function) {
        this.webViewRef = new WeakReference<WebView>(webView);
        this.function = function;
    }

    /** Calls the function with the arguments; strings are passed quoted, the rest as their text. */
    public void apply(Object... args) throws JsCallbackException {
        WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView of the callback is gone");
        }
        StringBuilder js = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            js.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        webView.loadUrl(js.append(')').toString());
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
