package com.telbero.android.lib.controller.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory whose sockets come from a TLS context trusting the given key store.
 */
public final class CustomSslSocketFactory extends SSLSocketFactory {
    /**
     * This runs after super(truststore) returns but before the constructor body. Its
     * NoSuchAlgorithmException is declared on the constructor.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public CustomSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // No key managers, so no client certificate is offered.
        KeyManager[] managers = null;
        TrustManager tm = new KeyStoreTrustManager(truststore);

        // A null random source leaves the default in place.
        sslContext.init(managers, new TrustManager[] { tm }, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // This wraps an already connected socket, as when tunnelling through a proxy. The server
        // name is checked as on a direct connection.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
