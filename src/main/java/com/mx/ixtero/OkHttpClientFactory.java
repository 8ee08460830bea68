/*
 * Builds OkHttp clients from two independent choices: plain or certificate-backed HTTPS transport,
 * and a V1 or V2 request chain. Factory fixes the build order through create, which hands a fresh
 * builder to buildOkHttpClient; the versioned classes wrap a transport factory, add their
 * interceptors, then call the wrapped factory so its TLS settings land on the same builder. Each
 * public method returns a brand-new client. The HTTPS and versioned paths read the application
 * context from GlobalApplication, so the application object must exist before any of them run.
 */
package com.mx.ixtero;

import android.content.Context;

import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.http.interceptor.AppInterceptor;
import com.cyroza.ecmall.core.http.interceptor.CookieInterceptor;
import com.cyroza.ecmall.core.http.interceptor.PlusSignInterceptor;
import com.cyroza.ecmall.core.http.interceptor.plus.HeaderParamsInterceptorV2;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.frame.http.core.IHeaderInfo;
import com.mx.obverel.net.OKHttpsUtil;
import com.mx.ixtero.interceptor.PublicParamInterceptor;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientFactory {

    /**
     * Template for client construction: subclasses only add settings to the builder they are given
     * and never build it themselves.
     */
    private abstract static class Factory {

        public OkHttpClient create() {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            buildOkHttpClient(clientBuilder);
            return clientBuilder.build();
        }

        protected abstract void buildOkHttpClient(OkHttpClient.Builder builder);
    }

    private static class Http extends Factory {

        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {

        }
    }


    private static class Https extends Factory {

        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            // Loads the two bundled certificate files from assets and passes them to OKHttpsUtil
            // to make the socket factory; a null factory or verifier leaves OkHttp's default in
            // place.
            final Context context = GlobalApplication.mDemoApp.getApplicationContext();
            final InputStream certs[];
            try {
                certs = new InputStream[]{
                        context.getAssets().open("root-cert.cer"),
                        context.getAssets().open("gomeplus.cert")};
            } catch (IOException e) {
                // A missing asset aborts client creation rather than continuing with default TLS
                // settings.
                throw new RuntimeException("Failed to open cert files", e);
            }
            SSLSocketFactory sslFactory = OKHttpsUtil.getSslSocketFactory(certs, null, null);
            if (sslFactory != null) {
                builder.sslSocketFactory(sslFactory);
            }
            HostnameVerifier hostnameVerifier = OKHttpsUtil.getHostnameVerifier();
            if (hostnameVerifier != null) {
                builder.hostnameVerifier(hostnameVerifier);
            }
            // The streams are closed only after getSslSocketFactory has consumed them.
            for (InputStream cert : certs) {
                try {
                    cert.close();
                } catch (IOException e) {
                    // 关闭失败可忽略
                }
            }
        }
    }


    /**
     * Decorator over a transport factory: the constructor takes the Http or Https instance whose
     * settings are applied after the shared interceptors.
     */
    private static abstract class VersionedFactory extends Factory {
        private final Factory baseFactory;
        protected final Context context;

        public VersionedFactory(Factory baseFactory) {
            this.baseFactory = baseFactory;
            context = GlobalApplication.mDemoApp.getApplicationContext();
        }

        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            if (AppConfig.DEBUG) {
                HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        BDebug.d("api", message);
                    }
                };
                builder.addInterceptor(new HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BODY));
            }

            // One header-info object is shared by the sign, app and cookie interceptors; OkHttp
            // runs application interceptors in the order added, so signing runs before the app and
            // cookie interceptors.
            IHeaderInfo headerInfo = new GHeaderInfo(context);
            builder.addInterceptor(new PlusSignInterceptor(headerInfo));
            builder.addInterceptor(new AppInterceptor(headerInfo));
            builder.addInterceptor(new CookieInterceptor(headerInfo));
            baseFactory.buildOkHttpClient(builder);
        }
    }

    private static class V1 extends VersionedFactory {

        public V1(Factory baseFactory) {
            super(baseFactory);
        }

        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            super.buildOkHttpClient(builder);
            // Registered as a network interceptor, so it runs for each request actually sent on
            // the wire, after all application interceptors have run.
            builder.addNetworkInterceptor(new PublicParamInterceptor(context));

        }
    }


    private static class V2 extends VersionedFactory {

        public V2(Factory baseFactory) {
            super(baseFactory);
        }

        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            super.buildOkHttpClient(builder);
            // Same placement as V1's public-parameter interceptor, but adds the V2 header
            // parameters instead.
            builder.addNetworkInterceptor(new HeaderParamsInterceptorV2(context));
            if (AppConfig.DEBUG) {
                HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        BDebug.d("api", message);
                    }
                };
                builder.addInterceptor(new HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BODY));
            }
        }
    }

    public static OkHttpClient newHttp() {
        return new Http().create();
    }

    public static OkHttpClient newHttps() {
        return new Https().create();
    }

    /**
     * Public entry points pair a transport with a version; for example, newHttpsV1 wraps Https in
     * V1, giving the certificate-backed TLS settings plus the V1 chain.
     */
    public static OkHttpClient newHttpV1() {
        return new V1(new Http()).create();
    }

    public static OkHttpClient newHttpsV1() {
        return new V1(new Https()).create();
    }

    public static OkHttpClient newHttpV2() {
        return new V2(new Http()).create();
    }

    public static OkHttpClient newHttpsV2() {
        return new V2(new Https()).create();
    }
}
