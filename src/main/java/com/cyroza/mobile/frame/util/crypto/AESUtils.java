/*
 * Encrypts and decrypts UTF-8 text with AES, carrying ciphertext as hex or Base64. Each public
 * method builds a fresh Cipher through the private encrypt or decrypt helper, and the hex forms go
 * through HexUtil. The hex methods throw on failure, while encryptToBase64 returns null.
 */
package com.cyroza.mobile.frame.util.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密: AES/ECB/PKCS5Padding, 密钥为 key 的 UTF-8 字节(16/24/32 字节), 明文按 UTF-8。
 * 密文以十六进制(小写)或 Base64(无换行)表示。
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("utf-8");

    public static String encryptToHex(String content, String key) throws Exception {
        // PKCS5 pads to 16-byte blocks: 5 bytes of text become 16 bytes, or 32 hex chars; exactly
        // 16 bytes become 32, because a full padding block is added.
        return HexUtil.toHex(encrypt(content.getBytes(UTF8), key));
    }

    public static String decryptFromHex(String hex, String key) throws Exception {
        return new String(decrypt(HexUtil.fromHex(hex), key), UTF8);
    }

    /**
     * 加密后 Base64; 密钥不合法等失败时返回 null
     */
    public static String encryptToBase64(String content, String key) {
        try {
            return Base64.encodeToString(encrypt(content.getBytes(UTF8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] encrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A key whose UTF-8 length is not 16, 24 or 32 bytes makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] decrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return cipher.doFinal(data);
    }
}
