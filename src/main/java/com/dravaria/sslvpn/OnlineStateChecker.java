/*
 * Runnable started by RealToVirtualThread when its socket read hits end of stream. It asks the
 * current SslVpnOperate whether the session is online and stores the inverse in that thread's
 * bVpnNotOnline. Any exception counts as offline.
 */
package com.dravaria.sslvpn;

import com.dravaria.Logger;

final class OnlineStateChecker implements Runnable {
	
	OnlineStateChecker(RealToVirtualThread realToVirtualThread) {
		r2vThread = realToVirtualThread;
	}

	@Override
	public final void run() {
		try {
			Logger.writeLog("S.RealToVirtualThread: Read length is -1.");
			r2vThread.bVpnNotOnline = !SslVpnOperate.getCurrentOperate().isOnline();
			Logger.writeLog("bVpnNotOnline = " + r2vThread.bVpnNotOnline);
		} catch (Exception e) {
			r2vThread.bVpnNotOnline = true;
			Logger.saveExceptionToFile(e);
		}
	}
	
	private RealToVirtualThread r2vThread;
}
