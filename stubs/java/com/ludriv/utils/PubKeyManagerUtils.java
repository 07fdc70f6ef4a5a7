/*
 * Stand-in for the outside ludriv utility library (not served by any registry): a trust manager
 * that accepts a server only when its certificate's public key, hex-encoded, is the pinned one.
 */
package com.ludriv.utils;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PubKeyManagerUtils implements X509TrustManager {
    private final String publicKey;

    public PubKeyManagerUtils(String publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("No server certificate");
        }
        chain[0].checkValidity();
        String key = new BigInteger(1, chain[0].getPublicKey().getEncoded()).toString(16);
        if (!key.equalsIgnoreCase(publicKey)) {
            throw new CertificateException("Server public key is not the pinned one");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
