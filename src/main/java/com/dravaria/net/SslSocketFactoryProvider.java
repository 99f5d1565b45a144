package com.dravaria.net;

import android.text.TextUtils;

import com.dravaria.Logger;
import com.dravaria.crypto.TrustStoreManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS socket factory for the VPN tunnel, set up like the SDK's HTTPS connections: the gateway is
 * trusted through {@link TrustStoreManager}, and an optional BKS client key store is loaded from
 * certPath with certPwd (a store that cannot be loaded is logged and skipped).
 */
public final class SslSocketFactoryProvider {

    private SslSocketFactoryProvider() {
    }

    public static SSLSocketFactory createSocketFactory(String certPath, String certPwd) throws Exception {
        KeyManager[] keyManagers = null;
        // A null or empty path skips the client key store entirely, so no client certificate is
        // offered.
        if (!TextUtils.isEmpty(certPath)) {
            InputStream in = null;
            try {
                // A null password becomes an empty array; the same array unlocks both the store
                // and the private keys inside it.
                char[] passphrase = certPwd == null ? new char[0] : certPwd.toCharArray();
                in = new FileInputStream(certPath);
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(in, passphrase);
                KeyManagerFactory kmFactory = KeyManagerFactory.getInstance("X509");
                kmFactory.init(keyStore, passphrase);
                keyManagers = kmFactory.getKeyManagers();
            } catch (Exception e) {
                // Any failure (missing file, wrong password, no BKS provider) leaves keyManagers
                // null; the factory is still built, just without a client certificate.
                Logger.writeLog("extract certificate error \n" + e.toString());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }
        }
        SSLContext context = SSLContext.getInstance("TLS");
        // Server trust always goes through TrustStoreManager, whether or not a client key store
        // was loaded.
        context.init(keyManagers, new TrustManager[] {new TrustStoreManager()}, new SecureRandom());
        return context.getSocketFactory();
    }
}
