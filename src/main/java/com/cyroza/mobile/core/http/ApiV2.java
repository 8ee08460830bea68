/*
 * Lazily created singleton whose services are built by getServiceHttps on the unchanged base_url.
 * That URL has to be set through initBaseUrl before getService is called.
 */
package com.cyroza.mobile.core.http;

public class ApiV2 extends BaseApiV2 {

    private static ApiV2 sInstance;

    public static ApiV2 instance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (ApiV2.class) {
            if (sInstance == null) {
                sInstance = new ApiV2();
            }
        }
        return sInstance;
    }

    public <T> T getService(final Class<T> service) {
        return getServiceHttps(service);
    }
}
