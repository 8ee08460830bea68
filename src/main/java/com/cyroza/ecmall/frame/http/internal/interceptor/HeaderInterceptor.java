package com.cyroza.ecmall.frame.http.internal.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加请求头的拦截器: 子类在 addHeader 里往 builder 加头, 然后继续请求
 */
public abstract class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        addHeader(builder, request);
        return chain.proceed(builder.build());
    }

    /**
     * @param builder 原请求的 newBuilder()
     * @param request 原请求(用来读已有的头)
     */
    public abstract void addHeader(Request.Builder builder, Request request);
}
