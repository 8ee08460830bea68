/*
 * Attaches the stored cookie string to requests that carry no Cookie header, and after the
 * response arrives hands every Set-Cookie value to the same IHeaderInfoV2 for storage. A Cookie
 * header the caller already set is left as is.
 */
package com.cyroza.mobile.core.http.interceptor;

import android.text.TextUtils;

import com.cyroza.ecmall.frame.http.utils.GHttpUtils;
import com.cyroza.mobile.core.http.IHeaderInfoV2;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptorV2 implements Interceptor {
    private IHeaderInfoV2 mHeaderInfo;

    public CookieInterceptorV2(IHeaderInfoV2 headerInfo) {
        mHeaderInfo = headerInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Request.Builder newRequest = oldRequest.newBuilder();

        String cookie = oldRequest.header("Cookie");
        // An empty stored value adds no header.
        if (TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(mHeaderInfo.getCookieInfo())) {
            newRequest.addHeader("Cookie", mHeaderInfo.getCookieInfo());
        }

        Response response = chain.proceed(newRequest.build());
        // When added as an application interceptor, as the client factory does, only the final
        // response is seen, so Set-Cookie headers on intermediate redirects are not stored here.
        List<String> cookieList = response.headers("Set-Cookie");
        if (!GHttpUtils.isEmptyList(cookieList)) {
            mHeaderInfo.storeCookies(cookieList);
        }
        return response;
    }
}
