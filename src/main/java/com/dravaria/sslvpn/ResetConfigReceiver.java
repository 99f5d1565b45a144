/*
 * Receiver that restarts the tunnel with fresh settings when a RESET_CONFIG broadcast addressed to
 * this app's package arrives. It passes on the intent's isOnfailedList flag, which defaults to
 * false. The broadcast is ignored while a connect or reconnect is under way.
 */
package com.dravaria.sslvpn;

import android.content.Context;
import android.content.Intent;

final class ResetConfigReceiver extends StopServerReceiver {
	
	private SslVpnService svpnService;
	
	ResetConfigReceiver(SslVpnService svpnService) {
		super(svpnService);
		this.svpnService = svpnService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 不在连接中，并且不是重连
		if (!svpnService.connecting && 
				!SslVpnOperate.getCurrentOperate().getIfReconnecting()) {
			String action = intent.getAction();
			if ("com.inode.ies.vpnservice.action.RESET_CONFIG".equals(action) && 
					svpnService.getPackageName().equals(intent.getPackage())) {
				//更新数据
				boolean isOnfailedList = intent.getBooleanExtra("isOnfailedList", false);
				// connecting stays true throughout restartTunnel, so ReloginThread waits and
				// overlapping resets are ignored.
				svpnService.connecting = true;
				
				svpnService.restartTunnel(context, isOnfailedList);
				
				svpnService.connecting = false;
			}
		}
	}
}
