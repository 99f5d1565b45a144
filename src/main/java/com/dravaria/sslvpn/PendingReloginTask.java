package com.dravaria.sslvpn;

/**
 * Waits for the ending relogin thread and starts a new one (see {@link ReloginRestartTask}).
 */
final class PendingReloginTask implements Runnable {

    private final ReloginRestartTask task;

    PendingReloginTask(SslVpnService vpnService) {
        // Built once with the service; every run delegates to the same ReloginRestartTask.
        this.task = new ReloginRestartTask(vpnService);
    }

    @Override
    public void run() {
        task.run();
    }
}
