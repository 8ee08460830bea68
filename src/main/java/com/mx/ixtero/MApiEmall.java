/*
 * Hands out Retrofit service proxies that use RxJava call adapters and a Gson converter, through
 * one lazily created shared instance. getServiceV2 uses the base URL stored by initBaseUrl, so
 * that URL must be set before the first call; getService and getRetrofit take the URL per call
 * instead. Each call builds a new Retrofit and a new OkHttp client, so nothing is reused between
 * services.
 */
package com.mx.ixtero;

import com.mx.obverel.json.GsonFactory;
import com.mx.obverel.net.converter.GsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class MApiEmall {

    private static MApiEmall sInstance;

    /**
     * Checks outside the lock for the common case, then again inside it, so two threads racing on
     * first use still create only one instance.
     */
    public static MApiEmall instance() {
        if (null != sInstance) {
            return sInstance;
        } else {
            synchronized (MApiEmall.class) {
                if (null == sInstance) {
                    sInstance = new MApiEmall();
                }
            }
            return sInstance;
        }
    }

    private String base_url;

    public void initBaseUrl(String base_url) {
        this.base_url = base_url;
    }

    private Retrofit.Builder getRetrofitBuilder() {

        Retrofit.Builder mRetrofitBuilder = new Retrofit.Builder();
        //支持RxJava
        mRetrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        //添加返回解析器
        mRetrofitBuilder.addConverterFactory(GsonConverterFactory.create(GsonFactory.newGson()));
        return mRetrofitBuilder;
    }


    public <T> T getServiceV2(Class<T> service) {

        Retrofit.Builder mRetrofitBuilder = getRetrofitBuilder();
        mRetrofitBuilder.baseUrl(base_url);
        mRetrofitBuilder.client(OkHttpClientFactory.newHttpsV2());

        Retrofit mRetrofit = mRetrofitBuilder.build();
        return mRetrofit.create(service);

    }

    /**
     * With isHttps false the client comes from newHttpV2, so both branches carry the V2
     * interceptor chain and differ only in certificate setup.
     */
    public Retrofit getRetrofit(String baseUrl, boolean isHttps) {
        Retrofit.Builder mRetrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(isHttps ? OkHttpClientFactory.newHttpsV2() : OkHttpClientFactory.newHttpV2())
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
