package com.dravaria.sslvpn;

/**
 * Logs out of the gateway after the user refused the VPN permission; see {@link LogoutTask2}.
 */
final class ActivityResultRunnable implements Runnable {

    private final LogoutTask2 task;

    ActivityResultRunnable(SslVpnOperate operate) {
        // Bound to operate at construction; run only delegates, whenever it is posted.
        this.task = new LogoutTask2(operate);
    }

    @Override
    public void run() {
        task.run();
    }
}
