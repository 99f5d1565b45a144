package com.dravaria.sslvpn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The service's event handler on the main thread: every event code goes to the SDK delegate, and
 * code 0 (tunnel up) also starts the EMO policy login (see {@link MessageHandler}).
 */
final class EventHandler extends Handler {

    private final SslVpnService vpnService;
    private MessageHandler messageHandler;

    EventHandler(SslVpnService vpnService) {
        // Bound to the main looper, so messages are handled on the main thread whichever thread
        // sends them.
        super(Looper.getMainLooper());
        this.vpnService = vpnService;
    }

    @Override
    public void handleMessage(Message msg) {
        // Built once, on the first message, and reused for all later ones.
        if (messageHandler == null) {
            // built here, on the main looper, because a Handler needs the looper of its thread
            messageHandler = new MessageHandler(vpnService);
        }
        messageHandler.handleMessage(msg);
    }
}
