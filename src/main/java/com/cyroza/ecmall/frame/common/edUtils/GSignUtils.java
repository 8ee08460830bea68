/*
 * Builds the '@'-joined text that GSecret signs and converts digest bytes to lowercase hex.
 */
package com.cyroza.ecmall.frame.common.edUtils;

/**
 * 请求签名的版本与公共方法。
 * 拦截器发送 tsp = 毫秒时间 + "-" + VERSION, 签名算法见 GHttpUtils.signer。
 */
public class GSignUtils {
    /** 签名算法版本 */
    public static final String VERSION = "1";

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 待签名文本: 接口文件名、参数、时间戳以 '@' 相连; 登录态签名(gomeSign)再接上 SCN。
     * null 按空串处理。
     */
    public static String signText(boolean gomeSign, String body, String tsp, String jspFile, String scn) {
        // Example: jspFile "a.jsp", body "x=1", tsp "123-1", gomeSign true and scn "s" give
        // "a.jsp@x=1@123-1@s"; with gomeSign false the "@s" is left off.
        StringBuilder sb = new StringBuilder();
        sb.append(jspFile == null ? "" : jspFile).append('@')
                .append(body == null ? "" : body).append('@')
                .append(tsp == null ? "" : tsp);
        if (gomeSign) {
            sb.append('@').append(scn == null ? "" : scn);
        }
        return sb.toString();
    }

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift removes sign extension. Byte 0xAB (-85) becomes -6 after
            // >>4, and &0x0f gives 10, which is 'a'; the low nibble then gives 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
