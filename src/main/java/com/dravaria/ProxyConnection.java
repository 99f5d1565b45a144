package com.dravaria;

/**
 * Local proxy for reaching the intranet through the SDK (IESSDK.init with useProxy). This build
 * runs no local proxy: the proxy port is saved as 0, so WebViews are not pointed at a port nobody
 * listens on and traffic goes through the VPN tunnel instead.
 */
final class ProxyConnection {

    private ProxyConnection() {
    }

    static void startProxy() {
        // Logged so the SDK log shows that a requested proxy was not started.
        Logger.writeLog("local proxy is not available, traffic uses the VPN tunnel");
        IesNetUtil.saveProxyPort(0);
    }
}
