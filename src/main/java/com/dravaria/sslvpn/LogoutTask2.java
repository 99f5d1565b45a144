package com.dravaria.sslvpn;

import com.dravaria.Logger;

/**
 * Runnable that logs out whatever SslVpnOperate.getCurrentOperate returns when it runs, recording
 * any exception to file.
 */
final class LogoutTask2 implements Runnable {

    /**
     * The operate argument is not kept; run looks up the current one at run time.
     */
    LogoutTask2(SslVpnOperate operate) {
    }

    @Override
    public final void run() {
        try {
            SslVpnOperate.getCurrentOperate().logout();
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }

    }

}
