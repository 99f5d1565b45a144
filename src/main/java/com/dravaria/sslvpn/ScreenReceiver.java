/*
 * Passes every broadcast it receives, unchanged, to one ScreenOnReceiver that is built for the
 * same service when this receiver is constructed.
 */
package com.dravaria.sslvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The service's SCREEN_ON receiver (see {@link ScreenOnReceiver}).
 */
final class ScreenReceiver extends BroadcastReceiver {

    private final ScreenOnReceiver receiver;

    ScreenReceiver(SslVpnService vpnService, byte marker) {
        this.receiver = new ScreenOnReceiver(vpnService);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked here; the delegate receives it as delivered.
        receiver.onReceive(context, intent);
    }
}
