/*
 * Fetches and decodes an image through the Fresco pipeline and reports the result to a callback: a
 * copied Bitmap on success, the failure cause, or a cancellation. The lazily created singleton
 * holds no state, so each loadImageBitmap call starts its own request and subscription.
 */
package com.cyroza.gj.business.common.util;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 用 Fresco 下载图片并解码成 Bitmap，回调在主线程
 */
public class FrescoLoadBitmapUtil {

    private static FrescoLoadBitmapUtil mInstance;

    /**
     * Created on first use and then shared.
     */
    public static FrescoLoadBitmapUtil getInstance() {
        if (mInstance == null) {
            synchronized (FrescoLoadBitmapUtil.class) {
                if (mInstance == null) {
                    mInstance = new FrescoLoadBitmapUtil();
                }
            }
        }
        return mInstance;
    }

    public void loadImageBitmap(String url, final FrescoGetBitmapCallback<Bitmap> callback) {
        // The same parsed Uri is passed back in every callback, so a caller with several loads in
        // flight can tell them apart.
        final Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequest.fromUri(uri);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // UiThreadImmediateExecutorService runs the subscriber at once when already on the main
        // thread and posts to it otherwise.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A result without a bitmap is reported as a failure with a NullPointerException,
                // so onSuccess never gets null.
                if (bitmap == null) {
                    callback.onFailure(uri, new NullPointerException("bitmap is null"));
                    return;
                }
                // Fresco 在回调结束后回收它的 bitmap，这里留一份拷贝
                callback.onSuccess(uri, bitmap.copy(bitmap.getConfig(), false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Fresco's failure cause is passed through unchanged.
                callback.onFailure(uri, dataSource.getFailureCause());
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onCancel(uri);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Generic in the result type, though loadImageBitmap uses it only with Bitmap.
     */
    public interface FrescoGetBitmapCallback<T> {
        void onSuccess(Uri uri, T result);

        void onFailure(Uri uri, Throwable throwable);

        void onCancel(Uri uri);
    }
}
