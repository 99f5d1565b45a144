/*
 * Receiver that tracks Wi-Fi in bit 1 of the service's pendingCount, alongside MobileNetReceiver's
 * bit 2. When Wi-Fi connects, it sets the bit and restarts the tunnel. Any other state clears the
 * bit. If no network bit remains, Wi-Fi is fully disconnected and the VPN service is alive, it
 * posts event 7.
 */
package com.dravaria.sslvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.os.Parcelable;

import com.dravaria.Logger;

final class WifiStateReceiver extends BroadcastReceiver {
	
	WifiStateReceiver(SslVpnService sslVpnService) {
		svpnService = sslVpnService;
	}

	WifiStateReceiver(SslVpnService sslVpnService, byte marker) {
		this(sslVpnService);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ((WifiManager.NETWORK_STATE_CHANGED_ACTION).equals(intent.getAction())) {
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			
			if (null != parcelableExtra) {
				NetworkInfo networkinfo = (NetworkInfo) parcelableExtra;
				if (NetworkInfo.State.CONNECTED == networkinfo.getState()) {
					// Every CONNECTED broadcast restarts the tunnel, even when the bit was already
					// set.
					svpnService.pendingCount |= 1;
					Logger.writeLog("Wifi is connected. " +
							"iNetState=" + svpnService.pendingCount);
					svpnService.restartTunnel();
				} else {
					svpnService.pendingCount &= ~1;
					Logger.writeLog("Wifi is unconnected. " +
							"iNetState=" + svpnService.pendingCount);
					Logger.writeLog("networkinfo.getState()=" + networkinfo.getState());
					if (svpnService.pendingCount == 0 && 
							NetworkInfo.State.DISCONNECTED == networkinfo.getState()  && 
							SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(context)) {
						long lCurrentTime = System.currentTimeMillis();
						// lastTime is shared with MobileNetReceiver, so the 30 s limit spans both
						// receivers. For example, an event at 0 s blocks one at 20 s but not one
						// at 31 s.
						if ((lCurrentTime - svpnService.lastTime) > 30000L) {
							svpnService.lastTime = lCurrentTime;
							Message msg = svpnService.eventHandler.obtainMessage();
							msg.what = 7;
							svpnService.eventHandler.sendMessage(msg);
						}
					}
				}
			} else {
				Logger.writeLog("NetWorkChangeBroadcastReceiver.onReceive() parceLableExtra is null");
			}
		}
	}
	
	private SslVpnService svpnService;
}
