/*
 * Notified by PersistentCookieJar after each response's cookies are stored.
 */
package com.cyroza.ecmall.frame.http.internal.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * PersistentCookieJar 收到服务端 cookie 时的回调
 */
public interface CookieListener {
    void onCookiesSaved(HttpUrl url, List<Cookie> cookies);
}
