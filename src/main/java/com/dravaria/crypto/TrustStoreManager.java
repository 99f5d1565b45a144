package com.dravaria.crypto;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for the VPN gateway's TLS. Gateways usually present a self-signed device
 * certificate, which the device must then trust (installed like a company CA); a server chain is
 * accepted only when it is non-empty and the platform trusts it.
 */
public final class TrustStoreManager implements X509TrustManager {

    private final X509TrustManager platformTrust;

    public TrustStoreManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // Takes the first X509 manager. If there is none, found stays null and every check below
        // throws instead of accepting.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        this.platformTrust = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrust == null) {
            throw new CertificateException("no platform trust manager");
        }
        platformTrust.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // An empty chain is refused here with its own message before the platform is asked.
        if (chain == null || chain.length == 0) {
            throw new CertificateException("empty server certificate chain");
        }
        // Without a platform manager nothing can be verified, so the chain is rejected.
        if (platformTrust == null) {
            throw new CertificateException("no platform trust manager");
        }
        platformTrust.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null when no platform manager was found.
        return platformTrust == null ? new X509Certificate[0] : platformTrust.getAcceptedIssuers();
    }
}
