/*
 * Runnable that closes the service's SSL socket and clears the service's reference to it. If close
 * throws, the error is logged and the reference is kept.
 */
package com.dravaria.sslvpn;

import com.dravaria.Logger;

final class SocketCloser implements Runnable {
	
	SocketCloser(SslVpnService sslVpnService) {
		svpnService = sslVpnService;
	}

	@Override
	public final void run() {
		try {
			if (null != svpnService.sslSocket) {
				Logger.writeLog("Close ssl socket");
				svpnService.sslSocket.close();
				svpnService.setSslSocket(null);
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}
	
	private SslVpnService svpnService;
}
