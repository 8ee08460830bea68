/*
 * Stores cookies in a private SharedPreferences file, one entry per cookie, and rebuilds each one
 * by reparsing its saved Set-Cookie text against a reconstructed URL.
 */
package com.cyroza.ecmall.frame.http.internal.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 把持久 cookie 存进 SharedPreferences("CookiePersistence"): 键为 域名+路径+名称, 值为可还原的
 * "地址|Set-Cookie 文本"
 */
public class SharedPrefsCookiePersistor {
    private static final String PREFS_NAME = "CookiePersistence";
    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        // MODE_PRIVATE limits access to the file to this app.
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // String.valueOf tolerates non-string values, and entries that fail to decode are
            // skipped instead of failing the whole load.
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            // The key matches SetCookieCache's, so saving a cookie again overwrites its stored
            // entry.
            editor.putString(key(cookie), encode(cookie));
        }
        // apply() writes asynchronously, so the process ending right after this call can lose the
        // latest change.
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    private static String encode(Cookie cookie) {
        String url = (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path();
        return url + "|" + cookie.toString();
    }

    private static Cookie decode(String value) {
        int split = value.indexOf('|');
        // A missing separator, or one at position 0, means there is no URL part, so the entry is
        // ignored.
        if (split <= 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(value.substring(0, split));
        if (url == null) {
            return null;
        }
        // Cookie.parse returns null when the text is invalid or its domain does not match the URL,
        // and loadAll then skips the entry.
        return Cookie.parse(url, value.substring(split + 1));
    }
}
