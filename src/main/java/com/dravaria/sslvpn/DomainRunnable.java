package com.dravaria.sslvpn;

/**
 * Resolves the gateway host to its IP and stores it as the VPN address (see
 * {@link VpnAddrResolveTask}).
 */
final class DomainRunnable implements Runnable {

    private final VpnAddrResolveTask task;

    DomainRunnable(SslVpnOperate operate, String address) {
        // The address is fixed when the task is built; a later change to the stored address does
        // not affect it.
        this.task = new VpnAddrResolveTask(operate, address);
    }

    @Override
    public void run() {
        task.run();
    }
}
