/*
 * Builds a TLS socket factory whose trust store holds only the given X.509 certificates, can add a
 * client key from a BKS store, and exposes OkHttp's hostname verifier to pair with it. A null
 * return covers both the case of no certificates and any error during setup.
 */
package com.mx.obverel.net;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * https 证书: 只信任传入的证书(X.509, DER 或 PEM); 可选的 BKS 客户端证书用于双向认证
 */
public class OKHttpsUtil {

    /**
     * @param certificates 受信任的证书流; 为空时返回 null(使用系统默认)
     * @param bksFile      客户端证书(BKS), 可为 null
     * @param password     bksFile 的密码
     * @return 只信任这些证书的 SSLSocketFactory; 证书读取失败时返回 null
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        if (certificates == null || certificates.length == 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, so only the certificates added below are
            // trusted.
            trustStore.load(null, null);
            int index = 0;
            for (InputStream certificate : certificates) {
                Certificate cert = certificateFactory.generateCertificate(certificate);
                // The aliases cert0, cert1 and so on keep entries distinct; reusing an alias would
                // replace the earlier certificate.
                trustStore.setCertificateEntry("cert" + (index++), cert);
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                // A null password becomes an empty char array, which is used both to open the
                // store and to unlock its keys.
                char[] pwd = password == null ? new char[0] : password.toCharArray();
                clientStore.load(bksFile, pwd);
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientStore, pwd);
                keyManagers = keyManagerFactory.getKeyManagers();
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the platform choose one.
            sslContext.init(keyManagers, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 主机名校验: 证书的主机名/IP 必须与请求的主机一致
     */
    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
