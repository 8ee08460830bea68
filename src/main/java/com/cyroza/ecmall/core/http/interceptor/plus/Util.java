/*
 * Hex MD5 helper used for the device id header.
 */
package com.cyroza.ecmall.core.http.interceptor.plus;

import java.security.MessageDigest;

/**
 * 头参数用到的工具
 */
public class Util {

    /**
     * @return 字符串(UTF-8)的 MD5，32 位小写十六进制；str 为 null 时按 "" 计算
     */
    public static String strToMD5(String str) {
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int v = b & 0xff;
                // Integer.toHexString drops leading zeros, so byte 0x0a alone would give "a"; the
                // pad keeps every byte at two digits.
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
