package com.obvivex.appnest.imsdk.net.impl.msgapi;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Socket factory of the wss: connection to the IM server.
 */
public class NSWebSocketSSLFactory {

    /**
     * trustAll: accept any server certificate (when the app does not verify CA certificates);
     * otherwise the platform's trust store decides.
     */
    public static SSLSocketFactory getSSLSocketFactory(boolean trustAll) {
        try {
            // Each call builds a new context, so every caller gets its own factory.
            SSLContext context = SSLContext.getInstance("TLS");
            // With null managers, init falls back to the default trust managers, i.e. the platform
            // trust store.
            TrustManager[] managers = null;
            if (trustAll) {
                managers = new TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }};
            }
            context.init(null, managers, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            // The JVM default factory uses the default trust store, even when trustAll was asked
            // for.
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
