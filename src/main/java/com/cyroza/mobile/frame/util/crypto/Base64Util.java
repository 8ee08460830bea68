/*
 * Encodes bytes as standard Base64 on a single line, with no line breaks inserted.
 */
package com.cyroza.mobile.frame.util.crypto;

import android.util.Base64;

/**
 * Base64 编码
 */
public class Base64Util {

    /**
     * 标准 Base64, 无换行
     */
    public static String encodeMessage(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
