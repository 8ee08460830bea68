/*
 * Signs text with keyed HMAC-SHA1 over its UTF-8 bytes and turns the digest into lowercase hex
 * through GSignUtils.toHex; one lazily created instance is shared by all callers.
 */
package com.cyroza.ecmall.frame.common.edUtils;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 应用与服务端共用的签名密钥: sign(text) = HMAC-SHA1(密钥, text) 的小写十六进制。
 * 请求签名(GHttpUtils.signer)和升级信息校验(ApkCheckUtils.checkSign)都用它。
 * 密钥是本工程自己的占位值, 服务端替身持有同一个值。
 */
public class GSecret {
    private static final String ALGORITHM = "HmacSHA1";
    private static final String SECRET_KEY = "gj-placeholder-sign-key";

    private static GSecret sInstance;

    private GSecret() {
    }

    public static synchronized GSecret getInstance() {
        if (sInstance == null) {
            sInstance = new GSecret();
        }
        return sInstance;
    }

    public String sign(String text) {
        try {
            // A new Mac is created and keyed on each call, so concurrent sign calls share no
            // mutable state.
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(Charset.forName("utf-8")), ALGORITHM));
            // Null text is signed as the empty string, and the result is always 40 hex characters
            // because a SHA-1 digest is 20 bytes.
            byte[] digest = mac.doFinal((text == null ? "" : text).getBytes(Charset.forName("utf-8")));
            return GSignUtils.toHex(digest);
        } catch (Exception e) {
            // Any failure surfaces as an unchecked exception, so callers never receive a partial
            // or empty signature.
            throw new IllegalStateException("sign failed", e);
        }
    }
}
