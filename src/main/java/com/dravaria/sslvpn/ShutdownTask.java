package com.dravaria.sslvpn;

/**
 * Logs out, backs up the settings and, unless silent, reports event 4 (see {@link LogoutTask}).
 */
final class ShutdownTask implements Runnable {

    private final LogoutTask task;

    ShutdownTask(SslVpnService vpnService, boolean silent) {
        // silent is fixed at construction; a silent shutdown logs out without reporting event 4.
        this.task = new LogoutTask(vpnService, silent);
    }

    @Override
    public void run() {
        task.run();
    }
}
