/*
 * Encrypts and decrypts UTF-8 text with DES, carrying ciphertext as single-line Base64; each call
 * builds its own key and Cipher.
 */
package com.cyroza.mobile.frame.util.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密: DES/ECB/PKCS5Padding, 密钥取 key 的 UTF-8 字节的前 8 个, 密文为 Base64(无换行)
 */
public class DESUtils {
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("utf-8");

    public static String encryptDES(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // DESKeySpec reads only the first 8 bytes, so the keys abcdefgh and abcdefghXYZ encrypt
        // alike, and a key shorter than 8 bytes throws InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8))));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decryptDES(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8))));
        // Decoded input whose length is not a multiple of 8 bytes makes doFinal throw.
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF8);
    }
}
