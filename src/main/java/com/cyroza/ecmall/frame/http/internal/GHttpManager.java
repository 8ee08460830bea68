/*
 * Keeps one process-wide OkHttpClient built from a HttpManagerConfig. init stores the context,
 * config and optional cookie listener, then builds the client only if none exists yet, so a second
 * init returns the old client unchanged. getClient and getCookie throw IllegalStateException until
 * init has stored a non-null context and config. resetMClient clears the client so the next build
 * uses the new config. The persistent cookie jar is made on the first build and kept across
 * rebuilds, but it is never attached to the client.
 */
package com.cyroza.ecmall.frame.http.internal;

import android.content.Context;

import com.cyroza.ecmall.frame.http.internal.config.HttpManagerConfig;
import com.cyroza.ecmall.frame.http.internal.cookie.CookieListener;
import com.cyroza.ecmall.frame.http.internal.cookie.PersistentCookieJar;
import com.cyroza.ecmall.frame.http.internal.cookie.cache.SetCookieCache;
import com.cyroza.ecmall.frame.http.internal.cookie.persistence.SharedPrefsCookiePersistor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 管理HTTP请求工具类
 */

public class GHttpManager {
    private static final String ERROR_NOT_INIT = "GHttpManager not init";
    private OkHttpClient mClient;
    private Context mContext;
    private HttpManagerConfig mConfig;
    private CookieListener mCookieListener;
    private PersistentCookieJar mCookieJar;
    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a partly built
     * instance.
     */
    private static volatile GHttpManager mInstance;

    private GHttpManager() {

    }

    /**
     * Storing the arguments must come before confOKHttp, which reads them and throws
     * IllegalStateException if context or config is null.
     */
    public OkHttpClient init(Context context, HttpManagerConfig config, CookieListener cookieListener) {
        mContext = context;
        mConfig = config;
        mCookieListener = cookieListener;
        confOKHttp();
        // Only repeats the init check; it builds nothing.
        confRetrofit();
        return mClient;
    }

    public OkHttpClient init(Context context, HttpManagerConfig config) {
        return init(context, config, null);
    }

    /**
     * 单例方式获取GHttpManager实例
     */
    public static GHttpManager getInstance() {
        // The first check skips locking once the instance exists, and the second stops two threads
        // that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (GHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new GHttpManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 丢弃当前OkHttpClient并按新配置重新创建
     */
    public OkHttpClient resetMClient(Context context, HttpManagerConfig config) {
        // Without clearing mClient, confOKHttp would keep the old client; the cookie listener also
        // becomes null, but an existing cookie jar keeps the listener it was built with.
        mClient = null;
        return init(context, config, null);
    }

    /**
     * 配置OKHttp
     */
    private void confOKHttp() {
        checkConfig();

        if (mClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // All three timeouts are read as seconds, so a getConnectTimeout() of 15 gives a 15
            // second connect timeout.
            builder.connectTimeout(mConfig.getConnectTimeout(), TimeUnit.SECONDS);
            builder.writeTimeout(mConfig.getWriteTimeout(), TimeUnit.SECONDS);
            builder.readTimeout(mConfig.getReadTimeout(), TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(mConfig.isRetryOnConnectionFailure());
            builder.followRedirects(mConfig.isFollowRedirects());
            builder.followSslRedirects(mConfig.isFollowSslRedirects());

            // Made once and reused after resetMClient, so it keeps the context and listener from
            // the first build.
            if (mCookieJar == null) {
                //cookie全局设置，仅创建，不设置到OkHttpClient
                mCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(mContext), mCookieListener);
            }

            //cache
            if (mConfig.getCache() != null) {
                builder.cache(mConfig.getCache());
            }

            //interceptors
            List<Interceptor> interList = mConfig.getInterceptors();

            List<Interceptor> netInterList = mConfig.getNetworkInterceptors();

            // A null or empty list adds nothing; application interceptors are added in list order.
            if (interList != null && interList.size() > 0) {
                for (Interceptor interceptor : interList) {
                    builder.addInterceptor(interceptor);
                }
            }
            // Network interceptors are kept apart from application ones and are added in their own
            // list order.
            if (netInterList != null && netInterList.size() > 0) {
                for (Interceptor interceptor : netInterList) {
                    builder.addNetworkInterceptor(interceptor);
                }
            }

            //https
            if (mConfig.getX509TrustManager() != null && mConfig.getSslSocketFactory() != null) {
                // Only when both the socket factory and the trust manager are set; with either
                // missing the client keeps OkHttp's default TLS setup.
                builder.sslSocketFactory(mConfig.getSslSocketFactory(), mConfig.getX509TrustManager());
            }
            mClient = builder.build();
        }
    }

    /**
     * 配置Retrofit
     */
    private void confRetrofit() {
        checkConfig();
    }

    /**
     * 获取OKHttpClient单例
     */
    public OkHttpClient getClient() {
        checkConfig();
        return mClient;
    }

    /**
     * 获取cookieJar
     */
    public PersistentCookieJar getCookie() {
        checkConfig();
        return mCookieJar;
    }

    /**
     * 检查全局参数是否初始化
     */
    private void checkConfig() {
        if (mContext == null || mConfig == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }
}
