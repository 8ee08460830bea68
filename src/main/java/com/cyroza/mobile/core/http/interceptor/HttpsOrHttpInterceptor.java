package com.cyroza.mobile.core.http.interceptor;

import android.text.TextUtils;

import com.cyroza.ecmall.frame.app.GFrameApp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpsOrHttpInterceptor implements Interceptor {
    /**
     * Defaults to true, so this instance never downgrades until setSupportedHttps(false) is
     * called.
     */
    private boolean isSupportedHttps = true;
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Request.Builder newRequest = oldRequest.newBuilder();
        newRequest.url(ishttpsUrl(oldRequest.url().toString()));
        return chain.proceed(newRequest.build());
    }
    
    public String ishttpsUrl(String httpUrl){
        if (GFrameApp.isDebug) {
            if (GFrameApp.isPrd) {
                if (GFrameApp.isAppSupportedHttps) {
                    if (!TextUtils.isEmpty(httpUrl) && httpUrl.startsWith("http://")) {
                        httpUrl = "https://" + httpUrl.substring("http://".length());
                    }
                }else if(!isSupportedHttps && !TextUtils.isEmpty(httpUrl) && httpUrl.startsWith("https://")){
                    httpUrl = "http://" + httpUrl.substring("https://".length());
                    
                }
            }
        } else {
            if (GFrameApp.isAppSupportedHttps) {
                if (!TextUtils.isEmpty(httpUrl) && httpUrl.startsWith("http://")) {
                    httpUrl = "https://" + httpUrl.substring("http://".length());
                }
            }else if(!isSupportedHttps && !TextUtils.isEmpty(httpUrl) && httpUrl.startsWith("https://")){
                httpUrl = "http://" + httpUrl.substring("https://".length());
            }
        }
        return httpUrl;
    }

    public void setSupportedHttps(boolean isSupportedHttps){
        this.isSupportedHttps = isSupportedHttps;
    }
}
