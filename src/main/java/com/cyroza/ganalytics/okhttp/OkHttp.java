/*
 * Holds one shared OkHttpClient for analytics uploads. initOkhttp must run before postJson,
 * because the client is only created there; postJson then sends JSON synchronously with 10-second
 * connect, read and write timeouts.
 */
package com.cyroza.ganalytics.okhttp;

import android.app.Application;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 埋点上报的 http 客户端
 */
public class OkHttp {

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    private static volatile OkHttp mInstance;

    private OkHttpClient mClient;

    private OkHttp() {
    }

    public static OkHttp getInstance() {
        if (mInstance == null) {
            synchronized (OkHttp.class) {
                if (mInstance == null) {
                    mInstance = new OkHttp();
                }
            }
        }
        return mInstance;
    }

    public void initOkhttp(Application application) {
        // A second call keeps the existing client instead of building a new one.
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * 同步 POST 一段 json，返回应答内容；非 2xx 应答抛 IOException
     */
    public String postJson(String url, String json) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json))
                .build();
        // execute blocks the calling thread, so callers must stay off the Android main thread, as
        // GMUploadManager does with its executor.
        Response response = mClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The body is read into a string before finally closes the response; finally also runs
            // when the status check throws, for example with "HTTP 503".
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
