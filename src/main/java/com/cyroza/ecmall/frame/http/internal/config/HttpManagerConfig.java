/*
 * Immutable set of OkHttpClient options for the client factories. Timeouts, retry, redirects,
 * cache and TLS values are fixed in the constructor, and the Builder contributes only application
 * interceptors. The interceptor lists are copied into read-only lists at build time, so a built
 * config never changes.
 */
package com.cyroza.ecmall.frame.http.internal.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;

/**
 * OkHttpClient 的配置(GHttpManager / OkHttpClientFactoryV2 读取)。超时单位为秒。
 * 未设置的项用默认值: 连接 15 秒、读写各 30 秒, 失败重试和重定向开启, 无缓存, 系统默认证书校验。
 */
public class HttpManagerConfig {
    private static final long DEFAULT_CONNECT_TIMEOUT = 15;
    private static final long DEFAULT_READ_TIMEOUT = 30;
    private static final long DEFAULT_WRITE_TIMEOUT = 30;

    private final long connectTimeout;
    private final long readTimeout;
    private final long writeTimeout;
    private final boolean retryOnConnectionFailure;
    private final boolean followRedirects;
    private final boolean followSslRedirects;
    private final Cache cache;
    private final List<Interceptor> interceptors;
    private final List<Interceptor> networkInterceptors;
    private final X509TrustManager x509TrustManager;
    private final SSLSocketFactory sslSocketFactory;

    private HttpManagerConfig(Builder builder) {
        // These values come straight from the constants, whatever the builder holds.
        connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        readTimeout = DEFAULT_READ_TIMEOUT;
        writeTimeout = DEFAULT_WRITE_TIMEOUT;
        retryOnConnectionFailure = true;
        followRedirects = true;
        followSslRedirects = true;
        cache = null;
        // The copy separates the config from the builder: interceptors added after build() do not
        // appear here. The getters hand out unmodifiable lists, and calling add on them throws
        // UnsupportedOperationException.
        interceptors = Collections.unmodifiableList(new ArrayList<Interceptor>(builder.interceptors));
        networkInterceptors = Collections.unmodifiableList(new ArrayList<Interceptor>(builder.networkInterceptors));
        x509TrustManager = null;
        sslSocketFactory = null;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public boolean isFollowSslRedirects() {
        return followSslRedirects;
    }

    /**
     * Always null in this class, so a reader has to treat null as "not set".
     */
    public Cache getCache() {
        return cache;
    }

    /**
     * 应用拦截器, 按添加顺序
     */
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    /**
     * Both TLS getters always return null, so a reader has to check them before passing them to
     * OkHttpClient.Builder, whose sslSocketFactory setter rejects null.
     */
    public X509TrustManager getX509TrustManager() {
        return x509TrustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public static class Builder {
        private final List<Interceptor> interceptors = new ArrayList<Interceptor>();
        private final List<Interceptor> networkInterceptors = new ArrayList<Interceptor>();

        /**
         * The constructor is package-private, so instances come only from
         * HttpManagerConfig.newBuilder().
         */
        Builder() {
        }

        public Builder addInterceptor(Interceptor interceptor) {
            // Insertion order is kept, and OkHttp runs application interceptors in list order, so
            // the first one added sees the request first.
            interceptors.add(interceptor);
            return this;
        }

        public HttpManagerConfig build() {
            return new HttpManagerConfig(this);
        }
    }
}
