/*
 * In-memory cookie store keyed by scheme, domain, path and name; adding a cookie with an existing
 * key overwrites the old one.
 */
package com.cyroza.ecmall.frame.http.internal.cookie.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 内存中的 cookie 集合: 名称、域名、路径都相同的 cookie 视为同一个, 后来的替换先前的
 */
public class SetCookieCache implements Iterable<Cookie> {
    /**
     * A LinkedHashMap keeps first-insertion order, and replacing a cookie under an existing key
     * keeps its original position.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    public SetCookieCache() {
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    /**
     * 当前全部 cookie 的副本, 迭代时可以 remove
     */
    @Override
    public synchronized Iterator<Cookie> iterator() {
        // Iteration walks a snapshot, so the jar can remove entries mid-loop without
        // ConcurrentModificationException; cookies added in the meantime are not seen.
        final List<Cookie> snapshot = new ArrayList<Cookie>(cookies.values());
        final Iterator<Cookie> it = snapshot.iterator();
        return new Iterator<Cookie>() {
            private Cookie current;

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Cookie next() {
                current = it.next();
                return current;
            }

            @Override
            public void remove() {
                synchronized (SetCookieCache.this) {
                    // Removal goes by key, so if a newer cookie replaced current after the
                    // snapshot was taken, that newer cookie is the one removed.
                    cookies.remove(key(current));
                }
            }
        };
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
