/*
 * MD5 of text encoded in a charset the caller chooses, rendered through HexUtil.
 */
package com.cyroza.mobile.frame.util.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MobileMD5 {

    /**
     * MD5(按 charset 编码的文本) 的小写十六进制(32 位)
     */
    public static String encrypt(String text, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtil.toHex(digest.digest(text.getBytes(Charset.forName(charset))));
        } catch (Exception e) {
            // Any failure, such as an unknown charset name or a null text, is rethrown unchecked,
            // so callers need no try block.
            throw new IllegalStateException("md5 failed", e);
        }
    }
}
