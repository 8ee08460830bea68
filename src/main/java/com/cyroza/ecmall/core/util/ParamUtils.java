/*
 * Appends a shared set of client fields to request URLs: user ID, OS, OS version, app type and
 * version, MAC, device ID and login token. It also parses query strings back into maps. The three
 * add methods write these fields into the caller's map, replacing any entries with the same keys,
 * then URL-encode each value in the map's iteration order. They differ in field order and in
 * whether '?' is added.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppShare;
import com.cyroza.mobile.frame.util.AppUtils;
import com.cyroza.mobile.frame.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParamUtils {
    /**
     * 添加默认的参数
     */
    public static String addParams(String r, Map<String, String> maps, Context context) {
        // The caller's map is modified. With a LinkedHashMap, the caller's own keys come first,
        // followed by these keys in the order they are put here.
        maps.put("userId", AppShare.get("USERID", ""));
        maps.put("clientOs", "2");
        maps.put("clientOsVersion", Build.VERSION.RELEASE); // 系统版本
        maps.put("appType", "2");
        maps.put("appVersion", AppUtils.getVersionName(context));//应用版本
        maps.put("mac", DeviceUtil.getInstance(context).getMacAddress());
        maps.put("devId", DeviceUtil.getInstance(context).getImeiUnknown());
        maps.put("loginToken", AppShare.get("token", ""));
        StringBuilder mSb = new StringBuilder(r);
        mSb.append('?');
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            try {
                mSb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "utf-8")).append('&');
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        mSb.deleteCharAt(mSb.length() - 1);
        // 只记录路径，不记录含登录凭证的参数
        BDebug.e("-----》》》url", "" + r);


        return mSb.toString();
    }

    public static String addParams2(String r, Map<String, String> maps, Context context) {

        StringBuilder mSb = new StringBuilder(r);
        // Same output shape as addParams, except that userId and loginToken are put first and no
        // URL is logged.
        maps.put("userId", AppShare.get("USERID", ""));
        maps.put("loginToken", AppShare.get("token", ""));

        maps.put("clientOs", "2");
        maps.put("clientOsVersion", Build.VERSION.RELEASE); // 系统版本
        maps.put("appType", "2");
        maps.put("appVersion", AppUtils.getVersionName(context));//应用版本
        maps.put("mac", DeviceUtil.getInstance(context).getMacAddress());
        maps.put("devId", DeviceUtil.getInstance(context).getImeiUnknown());
        mSb.append('?');
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            try {
                mSb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "utf-8")).append('&');
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        mSb.deleteCharAt(mSb.length() - 1);
        return mSb.toString();
    }

    public static String addSimulatePayParams(String r, Map<String, String> maps, Context context) {

        StringBuilder mSb = new StringBuilder(r);
        maps.put("userId", AppShare.get("USERID", ""));
        maps.put("loginToken", AppShare.get("token", ""));

        maps.put("clientOs", "2");
        maps.put("clientOsVersion", Build.VERSION.RELEASE); // 系统版本
        maps.put("appType", "2");
        maps.put("appVersion", AppUtils.getVersionName(context));//应用版本
        maps.put("mac", DeviceUtil.getInstance(context).getMacAddress());
        maps.put("devId", DeviceUtil.getInstance(context).getImeiUnknown());
        // 每个参数前已带分隔符，末尾无多余字符
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            try {
                mSb.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return mSb.toString();
    }


    public static Map<String, String> getParams(String URL) {
        Map<String, String> result = new LinkedHashMap<String, String>();

        // Only the text between the first and second '?' is read. Anything after a second '?' is
        // ignored, and a URL without '?' yields an empty map.
        String[] paramsStr = URL.split("[?]");
        if (paramsStr.length > 1) {

            try {
                String[] params = paramsStr[1].split("[&]");
                for (String param : params) {
                    String[] keyValues = param.split("[=]", 2);
                    // Pairs with no value or an empty value are skipped. "a=b=c" keeps "b=c".
                    if (keyValues.length == 1 || TextUtils.isEmpty(keyValues[1]))
                        continue;
                    // A malformed escape in this first decode keeps the raw value.
                    String value;
                    try {
                        value = URLDecoder.decode(keyValues[1], "UTF-8");
                    } catch (IllegalArgumentException e) {
                        value = keyValues[1];
                    }
                    try {
                        // The second decode handles values encoded twice: "%2520" becomes "%20"
                        // and then " ". Any failure keeps the value decoded once.
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (Exception e) {
                    }
                    // Keys are not decoded. A repeated key keeps its first position in the map but
                    // takes the last value.
                    result.put(keyValues[0], value);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
