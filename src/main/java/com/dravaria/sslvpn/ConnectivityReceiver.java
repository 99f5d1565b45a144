/*
 * Passes every broadcast it receives, unchanged, to one MobileNetReceiver that is built for the
 * same service when this receiver is constructed.
 */
package com.dravaria.sslvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The service's CONNECTIVITY_CHANGE receiver; tracks mobile data (see {@link MobileNetReceiver}).
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    private final MobileNetReceiver receiver;

    ConnectivityReceiver(SslVpnService vpnService, byte marker) {
        this.receiver = new MobileNetReceiver(vpnService);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing here checks the intent's action; the delegate gets the context and intent
        // exactly as received.
        receiver.onReceive(context, intent);
    }
}
