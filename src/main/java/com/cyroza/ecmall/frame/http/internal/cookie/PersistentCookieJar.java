/*
 * Implements OkHttp's CookieJar over an in-memory SetCookieCache backed by
 * SharedPrefsCookiePersistor. Responses write to both layers and notify an optional listener.
 * Requests read only from memory and prune expired cookies from both layers as they go.
 */
package com.cyroza.ecmall.frame.http.internal.cookie;

import com.cyroza.ecmall.frame.http.internal.cookie.cache.SetCookieCache;
import com.cyroza.ecmall.frame.http.internal.cookie.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 内存缓存 + SharedPreferences 持久化的 CookieJar。创建时读回已保存的 cookie;
 * 只有带过期时间的 cookie 会被持久化, 过期的在取用时清除。
 */
public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;
    private final CookieListener listener;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor, CookieListener listener) {
        this.cache = cache;
        this.persistor = persistor;
        this.listener = listener;
        // Persisted cookies are loaded once here, so cookies from earlier runs go out with the
        // first request.
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Every cookie goes into memory, session cookies included, so those last until the process
        // ends but are never written to storage.
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<Cookie>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
        if (listener != null) {
            // The listener gets the full list, not only the persisted subset, and it runs while
            // this jar's lock is held.
            listener.onCookiesSaved(url, cookies);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<Cookie>();
        List<Cookie> valid = new ArrayList<Cookie>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies are dropped for every domain, not only those matching url. OkHttp
            // gives session cookies a far-future expiry, so they pass this check.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        // Removal uses the same key as saving, so the stored copies disappear as well.
        persistor.removeAll(expired);
        return valid;
    }
}
