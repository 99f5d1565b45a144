package com.dravaria.sslvpn;

/**
 * Thread that reads IP packets from the tun device and sends them to the gateway as data frames
 * (see {@link VirtualToRealThread}).
 */
final class TunnelReader extends Thread {

    private final VirtualToRealThread worker;

    TunnelReader(SslVpnService vpnService, byte marker) {
        this.worker = new VirtualToRealThread(vpnService, marker);
    }

    @Override
    public void run() {
        worker.run();
    }

    void shutdown() {
        // requestStop comes first, so the worker, once woken by the interrupt, sees the stop
        // request and leaves its loop.
        worker.requestStop();
        interrupt();
    }
}
