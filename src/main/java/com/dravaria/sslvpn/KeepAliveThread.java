package com.dravaria.sslvpn;

/**
 * Thread that sends a keep-alive frame every KEEPALIVETIME seconds (see {@link OnlineCheckThread}).
 */
final class KeepAliveThread extends Thread {

    private final OnlineCheckThread worker;

    KeepAliveThread(SslVpnService vpnService, byte marker) {
        this.worker = new OnlineCheckThread(vpnService);
    }

    @Override
    public void run() {
        worker.run();
    }

    void shutdown() {
        // The stop flag is set before the interrupt, so the woken loop sees it and ends.
        worker.stopThread();
        // wakes the one-second sleeps of the wait loop
        interrupt();
    }
}
