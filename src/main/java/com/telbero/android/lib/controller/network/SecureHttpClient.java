package com.telbero.android.lib.controller.network;

import android.content.Context;

import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.RawResources;
import com.telbero.android.lib.presentation.HtmlPatterns;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.client.protocol.RequestAcceptEncoding;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Singleton http client whose https scheme trusts the bundled key store.
 * use like SecureHttpClient.getInstance(context);
 *
 */
public final class SecureHttpClient extends DefaultHttpClient implements HtmlPatterns {

    /**
     * this class's tag to be used when printing logs
     */
    private String logTag = getClass().getSimpleName();
    /**
     * the context used by this client
     */
    private Context context;
    /**
     * the only instance allowed for this class
     */
    private static SecureHttpClient instance;
    /**
     * boolean for ssl support
     */
    private boolean useSsl = true;

    /**
     * for the sake of singleton, this is private.
     *
     * @param context   the context to be used
     * @param useSsl    ignored, ssl is always enabled
     */
    private SecureHttpClient(Context context, boolean useSsl) {
        this.context = context;
        // The argument is overridden, so createClientConnectionManager always builds the https
        // scheme from the bundled key store. DefaultHttpClient creates its connection manager
        // lazily, so this value is already set when that method runs.
        this.useSsl = true;//allow only ssl

        /* add Http Request Interceptor. */
        addRequestInterceptor(new RequestAcceptEncoding());

        /* add Http Response Interceptor. */
        addResponseInterceptor(new ResponseContentEncoding());
    }

    /**
     * @param context the context to be used
     * @return the shared client instance
     */
    public static synchronized SecureHttpClient getInstance(Context context) {
        // Only the first caller's context is kept. Later calls return the same client and ignore
        // their context.
        if (instance == null) {
            instance = new SecureHttpClient(context, true);
            // The params are set while still inside the synchronized first call, before any
            // request. This ensures that when the connection manager is created from getParams(),
            // it picks up these limits.
            HttpParams httpParams = new BasicHttpParams();

            /**
             * set the max number of connections allowed all over the application
             */
            ConnManagerParams.setMaxTotalConnections(httpParams, 50);

            /**
             * set the max number of connections allowed to a specific host.
             */
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(25);
            // With 25 per route against 50 in total, two busy hosts can use up the whole pool.
            ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);

            /**
             * set these params to this instance
             */
            instance.setParams(httpParams);
        }
        return instance;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.apache.http.impl.client.AbstractHttpClient#
     * createClientConnectionManager()
     */
    @Override
    protected final ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();

        if (!useSsl) {
            registry.unregister("http");
            registry.unregister("https");
        }

        // Plain http stays registered on port 80 next to https.
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));

        // HTTPS
        if (useSsl) {
            // Every https connection on 443 uses a factory that trusts only the bundled key store.
            registry.register(new Scheme("https", createSslSocketFactory(), 443));
        } else {
            registry.register(new Scheme("https", PlainSocketFactory
                    .getSocketFactory(), 80));
        }

        // The thread-safe manager is needed because the single instance is shared by concurrently
        // running tasks.
        return new ThreadSafeClientConnManager(getParams(), registry);
    }

    /**
     * <p>create an ssl socket factory trusting the bundled key store</p>
     *
     * @return the ssl socket factory
     */
    private SSLSocketFactory createSslSocketFactory() {
        try {
            // BKS is the Bouncy Castle key store format read by Android.
            KeyStore ksTrust = KeyStore.getInstance("BKS");
            InputStream instr = context.getResources().openRawResource(RawResources.telbero_bks_neu);
            try {
                ksTrust.load(instr, "<keystore-password>".toCharArray());
                // Create a TrustManager that trusts the CA in our KeyStore
                CustomSslSocketFactory ssf = new CustomSslSocketFactory(ksTrust);

                /**
                 * we are using the stricter hostname verifier
                 */
                ssf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

                return ssf;
            } finally {
                // The stream is closed whether loading succeeds or throws.
                instr.close();
            }
        } catch (Exception e) {
            ErrorReporter.logError(logTag, "can not etablish a secure connection to server: " + e.getCause());
            e.printStackTrace();
            // Every failure becomes an Error, so callers catching Exception do not see it. It
            // surfaces when the connection manager is first built, which is the first request.
            throw new AssertionError(e);
        }
    }
}
