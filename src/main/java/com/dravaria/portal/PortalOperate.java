package com.dravaria.portal;

import com.dravaria.IESException;
import com.dravaria.Logger;

/**
 * Holder of the portal connection state. The running portal session lives in {@link #session};
 * errors reported by its worker threads end up in {@link #handleError}.
 */
public final class PortalOperate {

    private static PortalOperate instance;

    /** The running portal session, null when not logged in to the portal. */
    PortalSession session;

    private PortalOperate() {
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static PortalOperate getCurrentOperate() {
        if (instance == null) {
            instance = new PortalOperate();
        }
        return instance;
    }

    /**
     * The session has ended with an error (heartbeat lost, server logout): it is dropped and the
     * portal user id cleared, so the SSL VPN login is no longer blocked by a portal login.
     */
    static void handleError(PortalOperate operate, IESException ex) {
        Logger.writeLog("portal session ended, error code " + ex.getErrorCode());
        Logger.saveExceptionToFile(ex);
        // The session is dropped before the user id is cleared, so the portal no longer counts as
        // logged in.
        operate.session = null;
        PortalPrefs.setUserId(0);
    }
}
