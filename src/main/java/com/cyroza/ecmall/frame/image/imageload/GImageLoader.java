/*
 * Sets up Fresco with an OkHttp-backed network layer and loads images into SimpleDraweeViews. URL
 * loads pass through buildRequest, which reads the static mobile-network switch and the current
 * connection type. When the switch is off and the device is not on Wi-Fi, http and https images
 * come only from cache. Resource images skip this check. init has to run before views load images,
 * while trimMemory checks for that itself.
 */
package com.cyroza.ecmall.frame.image.imageload;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * 图片加载入口(Fresco)。
 * 关闭"移动网络下显示图片"后, 非 Wi-Fi 时网络图片只从缓存取, 不再下载。
 */
public class GImageLoader {
    /**
     * Process-wide switch that buildRequest reads on each request. It starts as true, so images
     * download on any network until it is turned off.
     */
    private static boolean sShowImageInMobileNetwork = true;

    /**
     * 初始化 Fresco, 网络请求走传入的 OkHttpClient。
     * 图片内存用 Java 缓冲(BUFFER_MEMORY)、缩放旋转用 Java 转码器: 不依赖 Fresco 的 native 模块
     * (应用没有打包 native-imagetranscoder)。
     */
    public static void init(Application app, OkHttpClient client) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                .setNetworkFetcher(new OkHttpNetworkFetcher(client))
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
        Fresco.initialize(app, config);
    }

    public static void setShowImageInMobileNetwork(Boolean show) {
        // A null Boolean counts as true, so only an explicit false restricts loading.
        sShowImageInMobileNetwork = show == null || show;
    }

    /**
     * 内存紧张时清掉内存中的图片缓存
     */
    public static void trimMemory() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    public static void displayUrl(Context context, SimpleDraweeView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL clears the view instead of building a request.
            view.setImageURI((Uri) null);
            return;
        }
        view.setImageRequest(buildRequest(context, Uri.parse(url)));
    }

    public static void displayRes(Context context, SimpleDraweeView view, int resId) {
        if (view == null) {
            return;
        }
        // Resource images do not go through buildRequest, so the mobile-network switch never
        // applies to them.
        view.setImageURI(UriUtil.getUriForResourceId(resId));
    }

    /**
     * 图片请求; 网络图片在不允许移动网络加载且当前不是 Wi-Fi 时只查磁盘缓存
     */
    static ImageRequest buildRequest(Context context, Uri uri) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        String scheme = uri.getScheme();
        boolean isNetwork = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        // Example: switch off, on cellular, https URL gives a request that only the memory or disk
        // caches may satisfy, with no download. A null context makes isWifi false, which also
        // counts as not Wi-Fi.
        if (isNetwork && !sShowImageInMobileNetwork && !isWifi(context)) {
            builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
        }
        return builder.build();
    }

    private static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only when the network is connected and is Wi-Fi. A missing manager or no active
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
