package com.dravaria.sslvpn;

/**
 * Sends the gateway an empty request on the logout path, without a cookie (see
 * {@link EmptyConnTask}).
 */
final class ResetStateTask implements Runnable {

    private final EmptyConnTask task;

    ResetStateTask(SslVpnService vpnService) {
        // Built once with the service; every run delegates to the same EmptyConnTask.
        this.task = new EmptyConnTask(vpnService);
    }

    @Override
    public void run() {
        task.run();
    }
}
