/*
 * Routes link navigation inside a sales web page by a skipType query parameter. The base client
 * gets the first chance at each URL. URLs with query parameters then go through
 * appJudgeBySkipType, and URLs without any are loaded straight into the WebView. Whenever this
 * client loads a URL into the view itself, it also calls UrlCutUtils.saveCookieLoginStates and
 * reports the URL to the OperationWebView listener.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.UrlCutUtils;
import com.cyroza.ecmall.core.util.location.bean.InventoryDivision;
import com.cyroza.ecmall.core.util.location.bean.LevelFourLocation;
import com.cyroza.ecmall.core.util.location.util.DivisionUtils;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.widget.webview.BaseWebViewClient;

import java.util.ArrayList;
import java.util.Map;

/**
 * 销售活动页面 webviewclient
 *
 */
public class WapSalesWebViewClient extends BaseWebViewClient {
    public static final String SKIP_TYPE = "skipType";
    private static final String TAG = "WapSalesWebViewClient";
    private OperationWebView mOperationWebView;
    private Activity mActivity;
    private String activityTitle;

    /**
     * Implemented by the host; setUrl receives each URL this client loads itself and each URL
     * whose page starts.
     */
    public interface OperationWebView {
        void setUrl(String onLoadUrl);

        void loadUrl(String url);
    }

    public WapSalesWebViewClient(Context context, Activity activity, WebView webView) {
        super(context, webView);
        this.mActivity = activity;
        this.activityTitle = activityTitle;
    }

    /**
     * Must be set before the WebView navigates, because shouldOverrideUrlLoading,
     * appJudgeBySkipType and onPageStarted all call the listener without a null check.
     */
    public void setOperationWebViewListener(OperationWebView operationWebView) {
        this.mOperationWebView = operationWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that this client consumed the URL, so the WebView does
        // not load it; a URL the base class claims is consumed that way.
        boolean ret = true;
        if (super.shouldOverrideUrlLoading(view, url)) {
            return ret;
        }

        try {
            //父类捕获，则直接返回
            if (super.shouldOverrideUrlLoading(view, url)) {
                return ret;
            }
            //按skipType参数处理
            Map<String, String> mapRequest = UrlCutUtils.URLRequest(url);
            // A null or empty parameter map means there is no skipType, so the URL is loaded in
            // place and false is returned.
            if (mapRequest != null && mapRequest.size() > 0) {
                // A missing or non-numeric skipType leaves -1, which appJudgeBySkipType sends down
                // its default branch; for example, ?skipType=abc loads the URL in place.
                int skipType = -1;
                try {
                    String skipTypeStr = mapRequest.get("skipType");
                    skipType = Integer.parseInt(skipTypeStr);
                } catch (NumberFormatException ne) {

                }
                ret = appJudgeBySkipType(view, url, mapRequest, skipType);

            } else {
                UrlCutUtils.saveCookieLoginStates(url,mContext);
                mOperationWebView.setUrl(url);
                view.loadUrl(url);
                ret = false;
            }
        } catch (Exception e) {
            // An exception thrown before ret is reassigned leaves it true, so the WebView treats
            // the URL as handled and does not load it.
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The listener hears about the URL before the base class handles the page start.
        mOperationWebView.setUrl(url);
        super.onPageStarted(view, url, favicon);
    }


    /**
     * @param view       webview页面
     * @param url        跳转url
     * @param mapRequest 参数
     * @param skipType   跳转类型
     *                   0，交给外部浏览器打开。
     *                   1，在当前webview中加载
     *                   2，不处理
     * @return 是否拦截该url
     */
    public boolean appJudgeBySkipType(WebView view, String url, Map<String, String> mapRequest, int skipType) {
        // Returns true (consumed) for skipType 0 and 2. For 1 and any other value, it loads the
        // URL into the view and returns false; those two branches differ only in whether the
        // cookie save or the listener call comes first.
        boolean ret = true;
        if (skipType == 0) {//跳转外链-浏览器显示
            // Type 0 opens the URL in whichever app handles ACTION_VIEW and leaves the WebView on
            // its current page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
        } else if (skipType == 1) {//当前页面加载
            UrlCutUtils.saveCookieLoginStates(url,mContext);
            mOperationWebView.setUrl(url);
            view.loadUrl(url);
            ret = false;
        } else if (skipType == 2) {//不处理

        } else {
            mOperationWebView.setUrl(url);
            UrlCutUtils.saveCookieLoginStates(url,mContext);
            view.loadUrl(url);
            ret = false;
        }

        return ret;
    }

    /**
     * 保存四级地址
     *
     * @param json 四级地址json
     */
    private void saveFourLocation(final String json) {
        // A parse failure is only logged and leaves detail null, so nothing is stored. The
        // division is written only when the conversion returns a non-null result.
        LevelFourLocation detail = null;
        try {
            detail = JSON.parseObject(json, LevelFourLocation.class);
        } catch (Exception e) {
            BDebug.e(TAG, "BarcodePayResponse 解析异常");
        }

        if (detail != null) {
            InventoryDivision inventoryDivision = LevelFourLocation.saveFourLocation(detail);
            if (inventoryDivision != null) {
                PreferenceUtils.getSharePreferfence(mContext);
                DivisionUtils.getInstance(mContext).setPreferenceDivision(inventoryDivision);
            }
        }
    }

    /**
     * 判断Service是否开启
     *
     * @return Service正在运行时返回true
     */
    private boolean isWorked() {
        // Scans every running service the system reports and matches the fully qualified class
        // name exactly.
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals("com.cyroza.ecmall.wap.sales.FirstPublicServer")) {
                return true;
            }
        }
        return false;
    }
}
