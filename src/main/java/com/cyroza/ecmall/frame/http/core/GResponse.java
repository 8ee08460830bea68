/*
 * Wraps an OkHttp response so callers can check the status and read the body text once.
 */
package com.cyroza.ecmall.frame.http.core;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 一次请求的结果
 */
public class GResponse {
    private final Response mResponse;

    GResponse(Response response) {
        mResponse = response;
    }

    public int getCode() {
        return mResponse.code();
    }

    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    /**
     * 读出响应体文本(只能读一次), 读完即关闭
     */
    public String getBodyString() throws IOException {
        // A missing body yields null instead of an exception.
        ResponseBody body = mResponse.body();
        if (body == null) {
            return null;
        }
        try {
            // string() consumes the stream, so a second read of the same response fails.
            return body.string();
        } finally {
            body.close();
        }
    }

    public void close() {
        mResponse.close();
    }
}
