/*
 * Runnable that replaces the service's relogin thread. It blocks until the current reloginThread
 * ends, then stores a fresh ReloginThread in the same field and starts it. The join has no
 * timeout, so unless the old thread is already stopping, this task waits for its whole run.
 */
package com.dravaria.sslvpn;

import com.dravaria.Logger;

final class ReloginRestartTask implements Runnable {
	ReloginRestartTask(SslVpnService sslVpnService) {
		svpnService = sslVpnService;
	}

	@Override
	public final void run() {
		Logger.writeLog("Last thread(" + svpnService.reloginThread.getId() + ") is stopping. " +
				"Wait till it exit.");
		try {
			svpnService.reloginThread.join();
		} catch (InterruptedException e) {
		}
		if (svpnService.reloginThread.isAlive()) {
			Logger.writeLog("Thread is not stopped.");
		} else {
			Logger.writeLog("Thread is stopped indeed");
		}
		Logger.writeLog("Last thread(" + svpnService.reloginThread.getId() + ") is stopped.");
		
		svpnService.reloginThread = new ReloginThread(svpnService);
		svpnService.reloginThread.start();
		Logger.writeLog("New relogin thread(id=" + svpnService.reloginThread.getId() + ") will start.");
	}
	
	private SslVpnService svpnService;
}
