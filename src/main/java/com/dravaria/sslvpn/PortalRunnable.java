package com.dravaria.sslvpn;

/**
 * Logs out the previous session (saved last-time address and cookie) before a new connect; see
 * {@link LogoutBeforeConnTask}.
 */
final class PortalRunnable implements Runnable {

    private final LogoutBeforeConnTask task;

    PortalRunnable(SslVpnOperate operate) {
        // All work is in LogoutBeforeConnTask; this wrapper only fixes the operate it acts on.
        this.task = new LogoutBeforeConnTask(operate);
    }

    @Override
    public void run() {
        task.run();
    }
}
