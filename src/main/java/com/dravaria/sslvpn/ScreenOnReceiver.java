/*
 * Receiver that restarts the tunnel when the screen turns on, but only if the Wi-Fi or mobile bit
 * in the service's pendingCount shows a network is up.
 */
package com.dravaria.sslvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravaria.Logger;

final class ScreenOnReceiver extends BroadcastReceiver {
	
	ScreenOnReceiver(SslVpnService sslVpnService) {
		svpnService = sslVpnService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.SCREEN_ON")) {
			if (svpnService.pendingCount == 0) {
				return;
			}
			Logger.writeLog("Screen is set on.begin to reconnect.");
			svpnService.restartTunnel();
		}
	}
	
	private SslVpnService svpnService;

}
