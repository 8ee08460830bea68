/*
 * Rejects only "file:" URLs that do not contain "app_www"; null and every other URL return true.
 */
package com.cyroza.ecmall.core.util;

public class UrlVerifyUtils {

    public static boolean isVerify(String url) {
        boolean isVerify = true;
        try {
            if (url != null && url.startsWith("file:")) {
                if (!url.contains("app_www")) {
                    isVerify = false;
                }
            }
        } catch (Exception ex) {
        }
        return isVerify;
    }
}
