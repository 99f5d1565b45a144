/*
 * Receiver for connectivity broadcasts that tracks mobile data in bit 2 of the service's
 * pendingCount. WifiStateReceiver keeps bit 1, so a value of zero means no network is up. When
 * mobile data connects, it sets the bit and restarts the tunnel. Otherwise it clears the bit and,
 * if no network remains, posts event 7 to the service's handler.
 */
package com.dravaria.sslvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.dravaria.Logger;

final class MobileNetReceiver extends BroadcastReceiver {
	
	MobileNetReceiver(SslVpnService sslVpnService) {
		svpnService = sslVpnService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {		
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
			NetworkInfo mobNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Devices without mobile data get null here, so the bit is left untouched.
			if (null == mobNetInfo) {
				return;
			}
			
			// 如果网络连接成功
			if (NetworkInfo.State.CONNECTED == mobNetInfo.getState()) {
				svpnService.pendingCount |= 2;
				Logger.writeLog("Mobile network is connected. " +
						"iNetState=" + svpnService.pendingCount);
				svpnService.restartTunnel();
			} else {
				svpnService.pendingCount &= ~2;
				Logger.writeLog("Mobile network is unconnected. " +
						"iNetState=" + svpnService.pendingCount);
				Logger.writeLog("mobNetInfo.getState()=" + mobNetInfo.getState());
				// 网络未连接，VPN未退出，则通知事件处理器（至多每30秒一次）
				if (svpnService.pendingCount == 0 &&
						NetworkInfo.State.DISCONNECTED == mobNetInfo.getState() && 
						SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(context)) {
					long lCurrentTime = System.currentTimeMillis();
					// More than 30000 ms must pass. With lastTime at 10000, an event at 40000 is
					// skipped and one at 40001 is sent. lastTime is shared with WifiStateReceiver,
					// so the limit spans both receivers.
					if ((lCurrentTime - svpnService.lastTime) > 30000L) {
						svpnService.lastTime = lCurrentTime;
						Message msg = svpnService.eventHandler.obtainMessage();
						msg.what = 7;
						svpnService.eventHandler.sendMessage(msg);
					}
				}
			}
		}
	}
	
	private SslVpnService svpnService;
}
