/*
 * Thread that restores a dropped session. It first tries a rehandshake; only if that fails does it
 * log out and retry vpnConnect plus loginForV7 with the stored settings, pausing between failures.
 * Retries end on success, after 20 failures, on error code 101, when pendingCount shows no
 * network, or on stopThread. setReconnecting(true) holds from the start of the attempt until run
 * exits.
 */
package com.dravaria.sslvpn;

import android.os.Message;

import com.dravaria.IESException;
import com.dravaria.Logger;

final class ReloginThread extends Thread {
	
	ReloginThread(SslVpnService sslVpnService) {
		svpnService = sslVpnService;
	}

	ReloginThread(SslVpnService sslVpnService, byte marker) {
		this(sslVpnService);
	}

	final void shutdown() {
		stopThread();
	}

	/**
	 * Same as isFinished(): the service calls reloginNow() while this is false.
	 */
	final boolean isReloginRunning() {
		// Returns true only once run has reached an outcome. It is false before and during the
		// attempt.
		return isFinished();
	}

	final void reloginNow() {
		skipCurrentWait();
	}

	public final void stopThread() {
		bStopped = true;
	}
	
	public final void skipCurrentWait() {
		bSkip = true;
	}
	
	public final boolean isFinished() {
		return bFinished;
	}
	
	@Override
	public final void run() {
		bSkip = false;
		
		long time2 = System.currentTimeMillis();
		long time1 = System.currentTimeMillis();
		// Waits up to 5 s, polling every 200 ms, while another connect is in progress, such as one
		// started by ResetConfigReceiver.
		while (svpnService.connecting && time2 - time1 < 5000){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			time2 = System.currentTimeMillis();
		}
		
		bFinished = false;
		SslVpnOperate.getCurrentOperate().setReconnecting(true);
		
		//如果能重握手成功则不用重登陆了
		Logger.writeLog("Begin rehandshake.");
		if (svpnService.rehandshake(true)) {
			Logger.writeLog("Rehandshake succeed, no need to relogin.");
			bFinished = true;
			svpnService.startTunnel(false);
			SslVpnOperate.getCurrentOperate().setReconnecting(false);
			return;
		}
		Logger.writeLog("Begin relogin.");

		try {
			Logger.writeLog("logout first.");
			SslVpnOperate.getCurrentOperate().logoutSilently();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}

		int iTime = 0;
		boolean bSuccess = false;
		// If the silent logout left the session logged in, this loop never runs and run just
		// clears the reconnecting flag.
		while (SslVpnOperate.getCurrentOperate().isLoggedOut() &&
				!bStopped && 
				svpnService.pendingCount != 0 && 
				iTime < 20) {
			Logger.writeLog("Relogin try time=" + iTime);
			// Posts event 6 before attempts 4, 8, 12 and 16, counting from 0.
			if (iTime > 0 && (iTime % 4 == 0)) {
				Message msg = svpnService.eventHandler.obtainMessage();
				msg.what = 6;
				svpnService.eventHandler.sendMessage(msg);
			}
			try {
				SslVpnOperate.getCurrentOperate().vpnConnect(
						VpnSettingsStore.getVpnAddress(), VpnSettingsStore.getDomain());
				SslVpnOperate.getCurrentOperate().loginForV7(
						VpnSettingsStore.getVpnLastUser(), 
						VpnSettingsStore.getVpnLastUserPwd(), 
						null, null, 
						VpnSettingsStore.getVpnLastCertPath(), 
						VpnSettingsStore.getVpnLastCertPwd());

				bSuccess = true;
				Logger.writeLog("Relogin success and ReloginVpnThread will exit");
				break;

			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
				// Code 101 ends retries at once. With iTime below 20 it ends as a plain failure,
				// and the tunnel is not stopped.
				if (e instanceof IESException && 
						((IESException) e).getErrorCode() == 101) {
					Logger.saveExceptionToFile(e);
					break;
				}
				
				Logger.writeLog("Exception caught when relogin." + e.getMessage());
				
				// The pause is 1 s (2 × 500 ms) after each of the first two failures and 15 s (30
				// × 500 ms) after later ones. Network loss, stop or skip ends a pause early.
				if (iTime < 2 && svpnService.pendingCount != 0) {
					for (int i = 0; 
						i < 2 && svpnService.pendingCount != 0 && !bStopped && !bSkip; i++) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException ie) {
						}
					}
				} else if (iTime >= 2 && svpnService.pendingCount != 0) {
					for (int i = 0; 
						i < 30 && 
							svpnService.pendingCount != 0 && 
							!bStopped && 
							!bSkip; 
						i++) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException ie) {
						}
					}
				}
				
				// A skip resets the count to 0, so reloginNow restores all 20 attempts. Without
				// network, or after stop, the loop ends as a failure.
				if (svpnService.pendingCount != 0 && !bStopped) {
					if (!bSkip) {
						iTime++;
					} else {
						iTime = 0;
						bSkip = false;
					}
					continue;
				}
				
				bFinished = true;
				break;
			}
		}
		if (bSuccess) {
			bFinished = true;
			if (!svpnService.rehandshake(true)) {
				svpnService.stopTunnel(true);
			}
			SslVpnOperate.getCurrentOperate().setReconnecting(false);
		} else {
			bFinished = true;
			// iTime reaches 20 only when every attempt failed with a network present. Only that
			// case stops the tunnel, with false.
			if (iTime >= 20) {
				Logger.writeLog("Relogin time exceed 20 times");
				svpnService.stopTunnel(false);
				SslVpnOperate.getCurrentOperate().setReconnecting(false);
			} else {
				Logger.writeLog("Relogin thread exit. " +
						"bStopped=" + bStopped + ", " +
						"iTime=" + iTime + ", " +
						"iNetState=" + svpnService.pendingCount);
				SslVpnOperate.getCurrentOperate().setReconnecting(false);
			}
		}
	}
	
	private boolean bSkip;
	private volatile boolean bStopped;
	private boolean bFinished;
	private SslVpnService svpnService;
}
