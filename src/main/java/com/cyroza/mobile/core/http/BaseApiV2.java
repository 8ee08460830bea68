/*
 * Shared Retrofit setup for the API singletons. A base URL is set once through initBaseUrl. Each
 * get-service call then builds a fresh Retrofit instance with RxJava call adaptation, Gson
 * conversion and an OkHttp client from OkHttpClientFactoryV2, and creates the requested interface
 * from it. The variants differ only in HTTP versus HTTPS client and in whether the base URL path
 * is rewritten. getService(Class, String) ignores base_url and uses the URL it is given.
 */
package com.cyroza.mobile.core.http;

import android.text.TextUtils;

import com.mx.obverel.json.GsonFactory;
import com.mx.obverel.net.converter.GsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public abstract class BaseApiV2 {

    protected String base_url;

    public void initBaseUrl(String mbase_url) {
        // Only an unset or empty base_url may be assigned. A second call once it is set throws, so
        // the URL stays fixed for the object's life.
        if (!TextUtils.isEmpty(base_url)) {
            throw new IllegalStateException("base_url has bean inited");
        }
        this.base_url = mbase_url;
    }

    /**
     * A new builder is made on every call, so no Retrofit instance is cached or shared between
     * services.
     */
    private Retrofit.Builder getRetrofitBuilder() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.newGson()));
    }

    protected <T> T getServiceHttpV2(final Class<T> service) {
        Retrofit.Builder builder = getRetrofitBuilder();
        builder.baseUrl(base_url);
        builder.client(OkHttpClientFactoryV2.getInstance().newHttpV2());
        return builder.build().create(service);
    }

    protected <T> T getServiceHttps(final Class<T> service) {
        Retrofit.Builder builder = getRetrofitBuilder();
        builder.baseUrl(base_url);
        builder.client(OkHttpClientFactoryV2.getInstance().newHttpsV2());
        return builder.build().create(service);
    }

    protected <T> T getServiceHttpsV2(final Class<T> service, boolean isReplace) {
        Retrofit.Builder builder = getRetrofitBuilder();
        if (isReplace) {
            // String.replace changes every occurrence, so "h/api/x/api/" becomes "h/v3/x/v3/".
            builder.baseUrl(base_url.replace("/api/", "/v3/"));
        } else {
            builder.baseUrl(base_url);
        }
        builder.client(OkHttpClientFactoryV2.getInstance().newHttpsV2());
        return builder.build().create(service);
    }

    protected Retrofit getRetrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(OkHttpClientFactoryV2.getInstance().newHttpsV2())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.newGson()))
                .build();
    }

    public <T> T getService(final Class<T> service, String baseUrl) {
        return getRetrofit(baseUrl).create(service);
    }
}
