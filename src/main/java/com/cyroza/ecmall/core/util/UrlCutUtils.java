/*
 * Provides string helpers for URLs and a WebView cookie writer. The query helpers split at '?',
 * '&' and '=' without decoding: URLRequest parses the query found by TruncateUrlPage, UrlPage
 * returns the part before it, and changeUrlparameter rebuilds a URL from both. urlAppendUserId
 * adds encoded user fields from GlobalConfig. saveCookieLoginStates picks a cookie domain from the
 * URL's host and checks with isHostInDomain that the host belongs to it. It then writes login,
 * fingerprint, source and analytics cookies and syncs them.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ganalytics.GMClick;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UrlCutUtils {

    public static String getUrl(String longUrl) {

        String shortUrl = null;

        // Returns the last path segment before the query, e.g. "a/b/c.do?x=1" gives "c.do". It
        // returns null when there is no '/' or no '?'. Only a '/' before the first '?' is
        // considered.
        int queryIndex = longUrl.indexOf("?");
        int slashIndex = longUrl.lastIndexOf("/", queryIndex);

        if (slashIndex != -1 && queryIndex != -1) {
            shortUrl = longUrl.substring(slashIndex + 1, queryIndex);
        }
        return shortUrl;


    }


    public static String getUrlPath(String longUrl) {
        Uri uri = Uri.parse(longUrl);
        return uri.getPath();
    }



    public static String urlAppendUserId(String url) {
        String userConfirm = GlobalConfig.getInstance().userConfirm;
        String userId = GlobalConfig.getInstance().userId;

        // 对参数进行urlencoder
        try {
            userConfirm = URLEncoder.encode(userConfirm, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            userId = URLEncoder.encode(userId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url.indexOf("?") == -1) {
            // url中没有查询参数
            if (!TextUtils.isEmpty(userConfirm) && !TextUtils.isEmpty(userId)) {
                String bb = "?DYN_USER_CONFIRM=" + userConfirm + "&DNY_USER_ID=" + userId;
                url += bb;
            } else {
                url = url + "?";
            }
        } else {
            // url中有查询对象
            if (!TextUtils.isEmpty(userConfirm) && !TextUtils.isEmpty(userId)) {
                String bb = "&DYN_USER_CONFIRM=" + userConfirm + "&DNY_USER_ID=" + userId;
                url += bb;
            }

        }
        return url;
    }


    /**
     * 解析URL中的参数
     */
    public static Map<String, String> URLRequest(String URL) {
        // A HashMap does not keep parameter order, and this also sets the order in
        // changeUrlparameter's output.
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;

        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            // Limit 2 keeps any later '=' in the value, so "a=b=c" maps a to "b=c". Values are not
            // decoded.
            arrSplitEqual = strSplit.split("[=]", 2);

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                // A bare key such as "flag" maps to "". Empty pieces from "&&" or a trailing '&'
                // are skipped. A repeated key keeps its last value.
                if (!arrSplitEqual[0].isEmpty()) {
                    //只有参数没有值
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    public static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;

        if (strURL == null) {
            return strAllParam;
        }
        strURL = strURL.trim();

        // Returns the text between the first and second '?' of the trimmed URL; for example,
        // "?a=1" gives "a=1". It returns null for null, for a URL of one character or less, or
        // when there is no query text. "x?" gives null because the split drops the trailing empty
        // string.
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }


    public static String changeUrlparameter(String url, String sname, String svalue) {

        // The URL is rebuilt from its page and its parsed parameters, with '?' always appended.
        // Only an existing sname is replaced; a new name is not added, and svalue is inserted
        // unencoded.
        String urlPage = UrlPage(url);
        StringBuilder building = new StringBuilder();
        building.append(urlPage);
        building.append("?");


        Map<String, String> map = URLRequest(url);
        if (map != null && map.size() > 0) {
            StringBuilder beforeUrlParameter = new StringBuilder();
            Set<String> set = map.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                if (beforeUrlParameter.length() > 0) {

                    beforeUrlParameter.append("&");
                }

                String next = it.next();
                // For example, "h/p?a=1&b=2" with sname "b" and svalue "9" yields a=1 and b=9.
                // They are joined by '&' in HashMap order, which may differ from the input.
                if (sname.equals(next)) {
                    beforeUrlParameter.append(next);
                    beforeUrlParameter.append("=");
                    beforeUrlParameter.append(svalue);
                } else {
                    beforeUrlParameter.append(next);
                    beforeUrlParameter.append("=");
                    beforeUrlParameter.append(map.get(next));
                }
            }

            building.append(beforeUrlParameter.toString());
        }
        return building.toString();

    }

    public static String UrlPage(String strURL) {
        String strPage = null;
        String[] arrSplit = null;

        if (strURL == null) {
            return strPage;
        }
        strURL = strURL.trim();
        // Returns the trimmed text before the first '?', or the whole trimmed URL if there is no
        // '?'. It returns null for null or an empty trimmed string.
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 0) {
            if (arrSplit.length >= 1) {
                if (arrSplit[0] != null) {
                    strPage = arrSplit[0];
                }
            }
        }

        return strPage;
    }


    /**
     * 设置登录状态
     *
     * @param url      传入的url
     */
    public static void saveCookieLoginStates(final String url, Context mContext) {

        // Null URLs and any URL containing "javascript" get no cookies.
        if (url != null && !url.contains("javascript")) {

            String DOMAIN = AppConstants.GOME_WAP_DOMAIN;
            String host = null;
            try {

                URL urlServer = new URL(url);
                host = urlServer.getHost();
                // Order matters: the second suffix is tested before ".com" because such hosts also
                // end in ".com". A ".com.cn" host, and a host matching none of the suffixes, keeps
                // the default domain.
                if (urlServer.getHost().endsWith(".com.cn")) {

                    DOMAIN = AppConstants.GOME_WAP_DOMAIN;
                } else if (urlServer.getHost().endsWith(".gomegj.com")) {
                    DOMAIN = ".gomegj.com";
                } else if (urlServer.getHost().endsWith(".com")) {
                    DOMAIN = AppConstants.WAP_DOMAIN;
                }
            } catch (Exception e) {

            }

            // If the URL cannot be parsed, host stays null and nothing is written. The host must
            // equal the chosen domain or be a subdomain of it.
            if (!isHostInDomain(host, DOMAIN)) {
                return;
            }

            PreferenceUtils.getSharePreferfence(mContext);
            final String fingerPrint = PreferenceUtils.getDeviceFingerprint();
            String dyn_user_confirm = "";
            String dnyUserId = "";
            String dnyToken = "";
            String firstLoginSCN = "";
            // createInstance must run before CookieSyncManager.getInstance, which the final sync
            // relies on.
            CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            // When logged in but any of the four values is empty, all cookies are removed first.
            // When not logged in, the values stay empty and no login cookies are written below.
            if (GlobalConfig.isLogin) {
                dyn_user_confirm = GlobalConfig.getInstance().userConfirm;
                dnyUserId = GlobalConfig.getInstance().userId;
                dnyToken = GlobalConfig.getInstance().loginToken;
                firstLoginSCN = GlobalConfig.getInstance().scn;

                if (TextUtils.isEmpty(dyn_user_confirm) || TextUtils.isEmpty(dnyUserId) || TextUtils.isEmpty(dnyToken) || TextUtils.isEmpty(firstLoginSCN)) {
                    cookieManager.removeAllCookie();
                }
            }

            cookieManager.setAcceptCookie(true);// 允许 Cookie
            //---------------- 存储Cookie值
            if (!TextUtils.isEmpty(dnyUserId) && !TextUtils.isEmpty(dyn_user_confirm) && !TextUtils.isEmpty(firstLoginSCN)) {
                // Each cookie string has the form "NAME=value;domain=D;path=/". User ID, confirm
                // and SCN are required together, and the token cookie is written only when it is
                // also present.
                String DNY_USER_ID = String.format("DNY_USER_ID=%s", dnyUserId) + ";" + String.format("domain=%s", DOMAIN) + ";" + String.format("path=%s", "/");
                String DYN_USER_CONFIRM = String.format("DYN_USER_CONFIRM=%s", dyn_user_confirm) + ";" + String.format("domain=%s", DOMAIN) + ";" + String.format("path=%s", "/");

                cookieManager.setCookie(url, DNY_USER_ID);
                cookieManager.setCookie(url, DYN_USER_CONFIRM);
                if (!TextUtils.isEmpty(dnyToken)) {
                    String DNY_TOKEN = String.format("DNY_TOKEN=%s", dnyToken) + ";" + String.format("domain=%s", DOMAIN) + ";" + String.format("path=%s", "/");
                    cookieManager.setCookie(url, DNY_TOKEN);
                }

                String SCN = String.format("SCN=%s", firstLoginSCN) + ";" + String.format("domain=%s", DOMAIN) + ";" + String.format("path=%s", "/");
                cookieManager.setCookie(url, SCN);

            }
            if (!TextUtils.isEmpty(fingerPrint)) {
                String GDF = String.format("GDF=%s", fingerPrint) + ";" + String.format("domain=%s", DOMAIN) + ";" + String.format("path=%s", "/");
                cookieManager.setCookie(url, GDF);
            }
            // The source cookie is written on every call that passes the host check, whether or
            // not the user is logged in.
            String from = String.format("from=%s", "app_android") + ";" + String.format("domain=%s", DOMAIN) + ";" + String.format("path=%s", "/");
            cookieManager.setCookie(url, from);

            try {
                // Both analytics cookies are built before either is set, so an encoding failure
                // skips both.
                String __gmz = String.format("__gmz=%s", URLEncoder.encode(GMClick.getGmz(mContext), "UTF-8")) + ";" + String.format("domain=%s", DOMAIN) + ";" + String.format("path=%s", "/");
                String __args = String.format("__args=%s", URLEncoder.encode(GMClick.getArg(mContext), "UTF-8")) + ";" + String.format("domain=%s", DOMAIN) + ";" + String.format("path=%s", "/");
                cookieManager.setCookie(url, __gmz);
                cookieManager.setCookie(url, __args);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            CookieSyncManager.getInstance().sync();// 同步Cookie
        }

    }

    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        // The match ignores case and any leading dot on the domain. Against ".example.com", both
        // "example.com" and "m.example.com" match, but "notexample.com" does not, because a dot
        // must precede the bare domain.
        String h = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        String bare = d.startsWith(".") ? d.substring(1) : d;
        return !bare.isEmpty() && (h.equals(bare) || h.endsWith("." + bare));
    }
}
