/*
 * Builds and caches up to three OkHttp clients from one shared HttpManagerConfig and header
 * source, held by a process-wide instance. init must run before any newHttp* call, because every
 * client is built by Factory.create, which reads config for timeouts, retries, redirects and
 * cache. A small factory chain composes the setup: Http and Https add only transport settings,
 * while V2 wraps either one and first adds logging, signing, cookie and configured interceptors.
 * Each client is built once on first request and then reused; later calls only re-set the scheme
 * flag on any HttpsOrHttpInterceptor found among its application interceptors.
 */
package com.cyroza.mobile.core.http;

import android.content.Context;

import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.frame.http.internal.GHttpManager;
import com.cyroza.ecmall.frame.http.internal.config.HttpManagerConfig;
import com.cyroza.mobile.core.http.interceptor.AppSignInterceptorV2;
import com.cyroza.mobile.core.http.interceptor.CookieInterceptorV2;
import com.cyroza.mobile.core.http.interceptor.HttpsOrHttpInterceptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientFactoryV2 {
    public static OkHttpClientFactoryV2 mInstance;
    private HttpManagerConfig config;
    private IHeaderInfoV2 mHeaderInfo;

    private OkHttpClient okHttpClientNoInter;
    private OkHttpClient okHttpClient;
    private OkHttpClient okHttpsClient;


    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static OkHttpClientFactoryV2 getInstance() {
        if (mInstance == null) {
            synchronized (GHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientFactoryV2();
                }
            }
        }
        return mInstance;
    }

    /**
     * Always builds a GHeaderInfoV2 from the application context, and throws before touching
     * context when config is null.
     */
    public void init(Context context, HttpManagerConfig config) {
        if (config == null) {
            throw new IllegalStateException("Error OkHttpClientFactoryV2 init with config is null");
        }
        this.init(context, config, new GHeaderInfoV2(context.getApplicationContext()));
    }

    public void init(Context context, HttpManagerConfig config, IHeaderInfoV2 headerInfo) {
        if (config == null) {
            throw new IllegalStateException("Error OkHttpClientFactoryV2 init with config is null");
        }
        this.config = config;
        // A null headerInfo falls back to the same default as the two-argument init. Calling init
        // again changes what clients built later use, but cached clients keep the config values
        // and header source they were built with.
        if (headerInfo == null) {
            mHeaderInfo = new GHeaderInfoV2(context.getApplicationContext());
        } else {
            mHeaderInfo = headerInfo;
        }
    }
    
    /**
     * Returns the client built from Https alone, so it carries the SSL settings but none of the
     * logging, signing, cookie or configured interceptors.
     */
    public OkHttpClient newHttps() {
        // Built only on the first call; every later call returns the same object.
        if (okHttpClientNoInter == null) {
            okHttpClientNoInter = new Https().create();
        }
        HttpsOrHttpInterceptor interceptor = getInterceptor(okHttpClientNoInter);
        if (interceptor != null) {
            interceptor.setSupportedHttps(false);
        }
        return okHttpClientNoInter;
    }
    
    /**
     * Plain-transport client with the full V2 interceptor stack; the flag is set to false so a
     * found HttpsOrHttpInterceptor may downgrade https URLs when the app-wide https switch is off.
     */
    public OkHttpClient newHttpV2() {
        if (okHttpClient == null) {
            okHttpClient = new V2(new Http()).create();
        }
        HttpsOrHttpInterceptor interceptor = getInterceptor(okHttpClient);
        if (interceptor != null) {
            interceptor.setSupportedHttps(false);            
        }
        return okHttpClient;
    }

    /**
     * Same stack on top of Https, with the flag set to true, which keeps a found
     * HttpsOrHttpInterceptor from downgrading to http.
     */
    public OkHttpClient newHttpsV2() {
        if (okHttpsClient == null) {
            okHttpsClient = new V2(new Https()).create();
        }
        HttpsOrHttpInterceptor interceptor = getInterceptor(okHttpsClient);
        if (interceptor != null) {
            interceptor.setSupportedHttps(true);            
        }
        return okHttpsClient;
    }
       
    /**
     * Scans the application interceptors (not network ones) in order and returns the first
     * HttpsOrHttpInterceptor, or null when the list holds none.
     */
    private HttpsOrHttpInterceptor getInterceptor(OkHttpClient okHttpClient) {
        HttpsOrHttpInterceptor interceptor = null;
        List<Interceptor> interceptors = okHttpClient.interceptors();
        for (Interceptor candidate : interceptors) {
            if (candidate instanceof HttpsOrHttpInterceptor) {
                interceptor = (HttpsOrHttpInterceptor) candidate;
                break;
            }
        }
        return interceptor;
    }
    
    /**
     * Template for client building: create applies the config-wide settings, then the subclass
     * hook adds to the same builder before build.
     */
    private abstract class Factory {
        protected abstract void buildOkHttpClient(OkHttpClient.Builder builder);

        public OkHttpClient create() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // All three timeouts are read as seconds, so a config value of 15 means 15 s.
            builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
            builder.writeTimeout(config.getWriteTimeout(),TimeUnit.SECONDS);
            builder.readTimeout(config.getReadTimeout(),TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(config.isRetryOnConnectionFailure());
            builder.followRedirects(config.isFollowRedirects());
            builder.followSslRedirects(config.isFollowSslRedirects());
            // With no cache in config none is set, leaving OkHttp without a response cache.
            if (config.getCache() != null) {
                builder.cache(config.getCache());
            }
            buildOkHttpClient(builder);        
            return builder.build();
        }
        
    }
            
    private class Https extends Factory {
        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            // Custom TLS is applied only when both the socket factory and the trust manager are
            // present; with either missing the client keeps the platform defaults.
            if (config.getX509TrustManager() != null && config.getSslSocketFactory() != null) {
                builder.sslSocketFactory(config.getSslSocketFactory(), config.getX509TrustManager());
            }
        }
    }
    
    private class Http extends Factory {

        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
        }
        
    }
    
    /**
     * Adds the app-level interceptors and then delegates to the wrapped transport factory, so V2
     * over Http or over Https differs only in the SSL step.
     */
    private abstract class VersionedFactory extends Factory {
        protected final Context context;
        private final Factory baseFactory;

        public VersionedFactory(Factory baseFactory) {
            this.baseFactory = baseFactory;
            this.context = GlobalApplication.mDemoApp.getApplicationContext();
        }
        
        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            // Body-level logging is added only in debug builds; as the first application
            // interceptor it logs the request before the signing and cookie headers below are
            // added.
            if (AppConfig.DEBUG) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        BDebug.d("apiinterceptor",message);
                    }
                });
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }

            // Both interceptors capture the current mHeaderInfo. Application interceptors run in
            // the order added, so the config interceptors see the request after sn, tsp and Cookie
            // have been set.
            builder.addInterceptor(new AppSignInterceptorV2(mHeaderInfo));
            builder.addInterceptor(new CookieInterceptorV2(mHeaderInfo));
            List<Interceptor> interList = config.getInterceptors();
            List<Interceptor> netInterList = config.getNetworkInterceptors();
            if (interList != null && interList.size() > 0) {
                for (Interceptor interceptor : interList) {
                    builder.addInterceptor(interceptor);
                }
            }
            // Network interceptors run after OkHttp's own handling, once per network attempt,
            // including redirects.
            if (netInterList != null && netInterList.size() > 0) {
                for (Interceptor interceptor : netInterList) {
                    builder.addNetworkInterceptor(interceptor);
                }
            }
            // The transport step runs last, so in the Https case the SSL factory is set after all
            // interceptors.
            baseFactory.buildOkHttpClient(builder);
        }
        
    }
    
    private class V2 extends VersionedFactory {
        public V2(Factory baseFactory) {
            super(baseFactory);
        }
        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            super.buildOkHttpClient(builder);
        }
    }

}
