/*
 * Supplies Retrofit service proxies with RxJava call adapters and a Gson converter from one lazily
 * created shared instance, choosing among several base URLs and OkHttp client variants. getService
 * and getServiceV2 read the base URL set by initBaseUrl, so it must be stored before their first
 * call; getServiceMShop and the two-argument getService take the URL as a parameter. Only the
 * one-argument getService keeps its Retrofit; the others build a new one on every call.
 */
package com.mx.ixtero;

import com.mx.obverel.json.GsonFactory;
import com.mx.obverel.net.converter.GsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class MApiPlus {

    private static MApiPlus sInstance;

    public static MApiPlus instance() {
        if (null != sInstance) {
            return sInstance;
        } else {
            synchronized (MApiPlus.class) {
                if (null == sInstance) {
                    sInstance = new MApiPlus();
                }
            }
            return sInstance;
        }
    }


    private String base_url;

    public void initBaseUrl(String base_url) {
        this.base_url = base_url;
    }

    private Retrofit mBSClient;
    private Retrofit mBsClientV2;

    private Retrofit.Builder getRetrofitBuilder() {

        Retrofit.Builder mRetrofitBuilder = new Retrofit.Builder();
        //支持RxJava
        mRetrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        //添加返回解析器
        mRetrofitBuilder.addConverterFactory(GsonConverterFactory.create(GsonFactory.newGson()));
        return mRetrofitBuilder;
    }

    public <T> T getService(Class<T> service) {

        // The V1 HTTPS Retrofit is built once and then reused, so an initBaseUrl call made after
        // the first request no longer changes where these services point.
        if (mBSClient == null) {
            Retrofit.Builder mRetrofitBuilder = getRetrofitBuilder();
            mRetrofitBuilder.baseUrl(base_url);
            mRetrofitBuilder.client(OkHttpClientFactory.newHttpsV1());
            mBSClient = mRetrofitBuilder.build();
        }
        return mBSClient.create(service);
    }


    public <T> T getServiceV2(Class<T> service) {

        Retrofit.Builder mRetrofitBuilder = getRetrofitBuilder();
        // Every occurrence of /api/ in the stored URL is swapped; for example, a base ending in
        // /api/ yields one ending in /v3/, and a URL without /api/ passes through unchanged.
        mRetrofitBuilder.baseUrl(base_url.replace("/api/", "/v3/"));
        mRetrofitBuilder.client(OkHttpClientFactory.newHttpsV2());

        Retrofit mRetrofit = mRetrofitBuilder.build();
        return mRetrofit.create(service);

    }

    public <T> T getServiceMShop(Class<T> service, String base_mshop_url) {
        Retrofit.Builder mRetrofitBuilder = getRetrofitBuilder();


        mRetrofitBuilder.baseUrl(base_mshop_url);

        mRetrofitBuilder.client(OkHttpClientFactory.newHttpsV2());

        Retrofit mRetrofit = mRetrofitBuilder.build();
        return mRetrofit.create(service);

    }


    public Retrofit getRetrofit(String baseUrl, boolean isHttps) {
        Retrofit.Builder mRetrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(isHttps ? OkHttpClientFactory.newHttpsV2() : OkHttpClientFactory.newHttpV1())
                //支持RxJava
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        //添加返回解析器
        mRetrofitBuilder.addConverterFactory(GsonConverterFactory.create(GsonFactory.newGson()));
        return mRetrofitBuilder.build();
    }

    public <T> T getService(Class<T> service, String baseUrl) {
        return getRetrofit(baseUrl, true).create(service);
    }
}
