package com.dravaria.sslvpn;

import android.content.Context;
import android.content.Intent;

/**
 * The service's receiver for {@code com.inode.ies.vpnservice.action.RESET_CONFIG}: rebuilds the
 * tunnel with the new app list (see {@link ResetConfigReceiver}).
 */
final class ResetReceiver extends ActionReceiver {

    private final ResetConfigReceiver receiver;

    ResetReceiver(SslVpnService vpnService) {
        // Marker 0 goes to the stop-receiver base, but onReceive below replaces its handling and
        // never calls super, so RESET_CONFIG never reaches StopServerReceiver's logic.
        super(vpnService, (byte) 0);
        this.receiver = new ResetConfigReceiver(vpnService);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver.onReceive(context, intent);
    }
}
