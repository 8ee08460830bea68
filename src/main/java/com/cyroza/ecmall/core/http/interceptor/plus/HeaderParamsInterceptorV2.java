/*
 * OkHttp interceptor that copies each outgoing request, adds the common client headers through
 * addIfAbsent and passes the copy down the chain. Each header value is computed on every request
 * from AppConfig, Build and MobileDeviceUtil.
 */
package com.cyroza.ecmall.core.http.interceptor.plus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共头参数拦截器(v2)：给每个请求加上应用版本、平台、系统版本、渠道、网络类型、屏幕和设备标识。
 * 请求里已有的同名头不覆盖。设备标识为 MD5(IMEI + MAC)，与 wap 页面 User-Agent 里的相同。
 */
public class HeaderParamsInterceptorV2 implements Interceptor {
    public static final String HEADER_APP_VERSION = "appVersion";
    public static final String HEADER_PLATFORM = "platform";
    public static final String HEADER_OS_VERSION = "osVersion";
    public static final String HEADER_CHANNEL = "channel";
    public static final String HEADER_NET = "net";
    public static final String HEADER_SCREEN = "screen";
    public static final String HEADER_DEVICE_ID = "deviceId";

    private Context mContext;

    public HeaderParamsInterceptorV2(Context context) {
        // Keeps the application context when there is one, so an Activity passed in is not held by
        // the interceptor; otherwise the given context is used.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        MobileDeviceUtil device = MobileDeviceUtil.getInstance(mContext);
        addIfAbsent(builder, request, HEADER_APP_VERSION, AppConfig.USERUPDATEVERSONCODE);
        addIfAbsent(builder, request, HEADER_PLATFORM, "android");
        addIfAbsent(builder, request, HEADER_OS_VERSION, Build.VERSION.RELEASE);
        addIfAbsent(builder, request, HEADER_CHANNEL, device.getChannalName());
        addIfAbsent(builder, request, HEADER_NET, device.getNetType());
        // The screen value is width*height, for example "1080*1920".
        addIfAbsent(builder, request, HEADER_SCREEN, device.getScreenWidth() + "*" + device.getScreenHeight());
        // String concatenation turns a null IMEI or MAC into the text "null" before hashing.
        addIfAbsent(builder, request, HEADER_DEVICE_ID, Util.strToMD5(device.getMobileImei() + device.getMacAddress()));
        return chain.proceed(builder.build());
    }

    /**
     * 头的值只能是 ASCII 可见字符，其它字符去掉
     */
    private static void addIfAbsent(Request.Builder builder, Request request, String name, String value) {
        // An empty header already on the request counts as absent and is replaced; a null value
        // adds nothing.
        if (!TextUtils.isEmpty(request.header(name)) || value == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // OkHttp throws on header values with characters outside this range, so a channel of
            // "渠道A" is sent as "A". If nothing survives, the header is left off.
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            }
        }
        if (sb.length() > 0) {
            builder.header(name, sb.toString());
        }
    }
}
