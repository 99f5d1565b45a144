/*
 * Runnable that asks the given SslVpnOperate to log out the existing connection before a new one
 * is made, logging any exception instead of letting it escape the thread.
 */
package com.dravaria.sslvpn;

import com.dravaria.Logger;

/**
 * 连接前，注销原有连接
 */
final class LogoutBeforeConnTask implements Runnable {

    private SslVpnOperate operate;

    LogoutBeforeConnTask(SslVpnOperate operate) {
        this.operate = operate;
    }

    @Override
    public final void run() {
        try {
            this.operate.logoutBeforeConn();
        } catch (Exception e) {
            Logger.saveDetailInfo("logout before conn exception.");
            Logger.saveExceptionToFile(e);
        }
    }
}
