/*
 * Builds an X509 trust manager over a given key store through the platform's default
 * TrustManagerFactory, then delegates every certificate check to it. The certificates in the store
 * become the anchors a chain must lead to.
 */
package com.telbero.android.lib.controller.network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of the given key store.
 */
final class KeyStoreTrustManager implements X509TrustManager {
    private X509TrustManager trustManager;

    /**
     * If the key store is null, the factory falls back to the platform's default trust store.
     * Among the managers the factory returns, the last X509 one is kept.
     */
    KeyStoreTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws the delegate's CertificateException when the client chain is not trusted by the
        // store.
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A server chain that does not lead to a certificate in the store throws
        // CertificateException, and that fails the TLS handshake.
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The accepted issuers come from the delegate, so they list the anchors from the store.
        return trustManager.getAcceptedIssuers();
    }
}
