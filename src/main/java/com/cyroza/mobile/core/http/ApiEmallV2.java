/*
 * Lazily created singleton whose services are bound to base_url exactly as set, with the HTTPS
 * client.
 */
package com.cyroza.mobile.core.http;

/**
 * 商城相关接口
 */
public class ApiEmallV2 extends BaseApiV2 {
    private static ApiEmallV2 sInstance;

    public static ApiEmallV2 instance() {
        // The unlocked read skips the lock once the instance exists. The re-check inside the lock
        // keeps two threads from each constructing one.
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (ApiEmallV2.class) {
            if (sInstance == null) {
                sInstance = new ApiEmallV2();
            }
        }
        return sInstance;
    }

    public <T> T getServiceV2(final Class<T> service) {
        // Passing false keeps base_url unchanged, unlike ApiPlusV2.
        return getServiceHttpsV2(service, false);
    }
}
