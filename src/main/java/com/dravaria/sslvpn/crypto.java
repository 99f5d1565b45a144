package com.dravaria.sslvpn;

import android.content.Context;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Network helpers of {@link SslVpnOperate}; the work is done by {@link NetUtil}.
 */
final class crypto {

    private crypto() {
    }

    /**
     * HTTPS connection to the gateway with the VPN trust managers, bypassing any proxy. certPath
     * and certPwd name an optional BKS client key store. Null when TLS cannot be set up.
     */
    static HttpsURLConnection openConnection(URL url, String certPath, String certPwd) {
        // Callers must check for null, because a TLS setup failure gives no connection instead of
        // an exception.
        return NetUtil.createSslConnection(url, certPath, certPwd);
    }

    /**
     * Dotted IPv4 address of the device (Wi-Fi first, then any interface).
     */
    static String getClientIp(Context context) {
        return NetUtil.getIpAddress(context);
    }

    /**
     * Upper-case "AA:BB:CC:DD:EE:FF" Wi-Fi MAC, all zeros when unknown.
     */
    static String getMacAddress(Context context) {
        // Unknown is the all-zero string, never null.
        return NetUtil.getMacAddress(context);
    }
}
