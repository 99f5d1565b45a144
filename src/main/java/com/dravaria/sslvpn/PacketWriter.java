package com.dravaria.sslvpn;

/**
 * Thread that reads frames from the gateway socket and writes their packets to the tun device
 * (see {@link RealToVirtualThread}).
 */
final class PacketWriter extends Thread {

    private final RealToVirtualThread worker;

    PacketWriter(SslVpnService vpnService, byte marker) {
        this.worker = new RealToVirtualThread(vpnService);
    }

    @Override
    public void run() {
        worker.run();
    }

    void shutdown() {
        // Unlike TunnelReader and KeepAliveThread, no interrupt is sent; the worker stops only
        // when its loop next checks the flag.
        worker.stopThread();
    }
}
