package com.dravaria.sslvpn;

/**
 * Closes the service's SSL socket (see {@link SocketCloser}).
 */
final class CloseSocketTask implements Runnable {

    private final SocketCloser task;

    CloseSocketTask(SslVpnService vpnService) {
        // One closer is made here; every run goes through the same one.
        this.task = new SocketCloser(vpnService);
    }

    @Override
    public void run() {
        task.run();
    }
}
