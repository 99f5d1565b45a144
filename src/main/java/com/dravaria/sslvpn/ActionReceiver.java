package com.dravaria.sslvpn;

/**
 * The service's receiver for {@code com.inode.ies.vpnservice.action.STOP_SERVER}: stops the tunnel
 * when the broadcast is addressed to this app (see {@link StopServerReceiver}).
 */
class ActionReceiver extends StopServerReceiver {

    ActionReceiver(SslVpnService vpnService, byte marker) {
        // All handling is in StopServerReceiver; the marker is passed on unchanged.
        super(vpnService, marker);
    }
}
