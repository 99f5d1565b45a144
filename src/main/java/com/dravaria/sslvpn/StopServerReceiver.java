/*
 * Broadcast receiver that stops the VPN tunnel when it gets the stop-server action addressed to
 * the service's own package.
 */
package com.dravaria.sslvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StopServerReceiver extends BroadcastReceiver {

    private SslVpnService vpnService;

    StopServerReceiver(SslVpnService vpnService) {
        super();
        this.vpnService = vpnService;
    }

    /**
     * The byte and char arguments only select an overload; both delegate to the first constructor.
     */
    StopServerReceiver(SslVpnService vpnService, byte marker) {
        this(vpnService);
    }

    StopServerReceiver(SslVpnService vpnService, char marker) {
        this(vpnService);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the action and the target package must match; an intent with no package set is
        // ignored.
        if ("com.inode.ies.vpnservice.action.STOP_SERVER".equals(intent.getAction())
                && vpnService.getPackageName().equals(intent.getPackage())) {
            vpnService.stopTunnel(false);
        }
    }
}
