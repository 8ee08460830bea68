/*
 * Holds one process-wide synchronous HTTP entry point. initGHttp must supply an OkHttpStack before
 * execHttp, which hands each GRequest to that stack and wraps the raw response.
 */
package com.cyroza.ecmall.frame.http.core;

import java.io.IOException;

/**
 * 同步 HTTP 入口, 底层是 initGHttp 传入的 OkHttpStack(GlobalApplication 用 GHttpManager 的客户端初始化)
 */
public class GHttp {
    private static volatile GHttp sInstance;
    private OkHttpStack mStack;

    private GHttp() {
    }

    public static GHttp getInstance() {
        // Double-checked locking on the volatile field creates only one instance, even when the
        // first calls arrive concurrently.
        if (sInstance == null) {
            synchronized (GHttp.class) {
                if (sInstance == null) {
                    sInstance = new GHttp();
                }
            }
        }
        return sInstance;
    }

    public void initGHttp(OkHttpStack stack) {
        mStack = stack;
    }

    /**
     * 执行请求(阻塞当前线程)
     *
     * @param isPost 见 OkHttpStack.performRequest
     */
    public GResponse execHttp(GRequest request, boolean isPost) throws IOException {
        if (mStack == null) {
            throw new IllegalStateException("GHttp not init");
        }
        // The returned GResponse owns the open response, so the caller must read its body or close
        // it.
        return new GResponse(mStack.performRequest(request, isPost));
    }
}
