/*
 * Hashes UTF-8 text with SHA-1 and renders the 20-byte digest as 40 hex characters through
 * HexUtil.
 */
package com.cyroza.mobile.frame.util.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要
 */
public class HashUtils {

    /**
     * SHA-1(UTF-8 文本) 的小写十六进制
     */
    public static String sha1(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // A null text throws NullPointerException.
        return HexUtil.toHex(digest.digest(text.getBytes(Charset.forName("utf-8"))));
    }
}
