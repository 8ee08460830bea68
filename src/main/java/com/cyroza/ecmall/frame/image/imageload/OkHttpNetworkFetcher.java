/*
 * Downloads image bytes for Fresco through the OkHttpClient passed in, with one asynchronous GET
 * per fetch. Fresco's cancellation is wired to the OkHttp call. OkHttp's outcome is turned into
 * the fetch callback's response, failure or cancellation.
 */
package com.cyroza.ecmall.frame.image.imageload;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fresco 的网络层: 用应用传入的 OkHttpClient 下载图片
 */
class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {
    private final OkHttpClient mClient;

    OkHttpNetworkFetcher(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(final FetchState fetchState, final Callback callback) {
        final Call call = mClient.newCall(new Request.Builder()
                .url(fetchState.getUri().toString())
                .get()
                .build());
        // When Fresco cancels the request, the in-flight call is cancelled, and this shows up in
        // onFailure below.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A cancelled call reaches onFailure with an IOException. It is reported as a
                // cancellation, not an error.
                if (c.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                ResponseBody body = response.body();
                try {
                    // Non-2xx codes become failures that carry the status. Example: 404 gives
                    // "image fetch failed, HTTP 404".
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("image fetch failed, HTTP " + response.code()));
                        return;
                    }
                    long length = body.contentLength();
                    // contentLength is -1 when the size is unknown, and 0 is passed instead.
                    callback.onResponse(body.byteStream(), length < 0 ? 0 : (int) length);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    // The response is closed as soon as the callback returns, so the body stream
                    // can only be read inside callback.onResponse.
                    response.close();
                }
            }
        });
    }
}
