/*
 * Static helpers for login calls: they build request JSON with org.json, parse replies with
 * fastjson, and download a captcha image with HttpURLConnection. Each parser and the download
 * return null on failure after printing the stack trace.
 */
package com.cyroza.ecmall.business.login.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 登录相关请求体的拼装和返回的解析
 */
public class Login {

    /**
     * 获取手机验证码的请求体
     */
    public static String createJsonMobile(String mobile, String operateType) {
        // org.json's put drops the key for a null value, so a null mobile or operateType is left
        // out of the body rather than written as null.
        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            obj.put("mobile", mobile);
            obj.put("operateType", operateType);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static GetActivateCode parseJsonMobile(String content) {
        try {
            return JSON.parseObject(content, GetActivateCode.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 退出登录: 返回 isSuccess, 解析失败返回 null
     */
    public static String parseJsonLoginOut(String content) {
        try {
            JSONObject obj = JSON.parseObject(content);
            // fastjson returns null for empty content, so the check avoids a NullPointerException;
            // a missing isSuccess key also yields null.
            return obj == null ? null : obj.getString("isSuccess");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ThirdLoginResponse parseJsonThirdLoginInfo(String content) {
        try {
            return JSON.parseObject(content, ThirdLoginResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载图片(图片验证码), 失败返回 null
     */
    public static Bitmap downloadNetworkBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 second limits on connect and read keep a slow server from blocking the calling
            // thread indefinitely.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            // Any status but 200, such as 404, returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream itself returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnect runs on every path, including the early null return and thrown
            // exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
