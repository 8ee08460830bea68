/*
 * Lazily created singleton whose services use the HTTPS client and base_url with its "/api/" path
 * segments rewritten to "/v3/".
 */
package com.cyroza.mobile.core.http;

public class ApiPlusV2 extends BaseApiV2 {

    private static ApiPlusV2 sInstance;

    public static ApiPlusV2 instance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (ApiPlusV2.class) {
            if (sInstance == null) {
                sInstance = new ApiPlusV2();
            }
        }
        return sInstance;
    }

    public <T> T getServiceV2(final Class<T> service) {
        // Passing true makes getServiceHttpsV2 replace every "/api/" in base_url with "/v3/", so
        // "h/api/" becomes "h/v3/".
        return getServiceHttpsV2(service, true);
    }
}
