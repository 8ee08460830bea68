/*
 * OkHttp interceptor that copies each request and sets five headers: fixed OS and app type codes,
 * the OS release, the installed versionName from AppUtils, and a device id from DeviceUtil, then
 * passes the new request on.
 */
package com.mx.ixtero.interceptor;

import android.content.Context;
import android.os.Build;

import com.cyroza.mobile.frame.util.AppUtils;
import com.cyroza.mobile.frame.util.DeviceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共参数: 以请求头带上客户端系统、系统版本、应用类型、应用版本和设备号
 * (作为网络拦截器在签名之后执行, 不改动已签名的地址和请求体)
 */
public class PublicParamInterceptor implements Interceptor {
    private final Context mContext;

    public PublicParamInterceptor(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header replaces any existing value of the same name rather than adding a second one.
        builder.header("clientOs", "2");
        builder.header("clientOsVersion", String.valueOf(Build.VERSION.RELEASE));
        builder.header("appType", "2");
        builder.header("appVersion", AppUtils.getVersionName(mContext));
        builder.header("devId", String.valueOf(DeviceUtil.getInstance(mContext).getImeiUnknown()));
        return chain.proceed(builder.build());
    }
}
