/*
 * Background thread that sends a fixed four-byte keep-alive frame through the service's socket,
 * then waits keepAliveTime seconds before sending the next one. This repeats until stopThread is
 * called. Send failures are logged and the loop carries on. The stop flag is polled once a second,
 * so the thread ends within about a second.
 */
package com.dravaria.sslvpn;

import com.dravaria.IesNetUtil;
import com.dravaria.Logger;

final class OnlineCheckThread extends Thread {
	
	OnlineCheckThread(SslVpnService sslVpnService) {
		svpnService = sslVpnService;
	}

	public final void stopThread() {
		bStopped = true;
	}

	@Override
	public final void run() {
		Logger.writeLog("OnlineCheckThread is started");
		
		// Byte 0 is 2 and byte 1 is 1; the rest holds the zero length from shortToBytes.
		// RealToVirtualThread drops incoming frames whose first byte is 2.
		byte[] btSendKeepAlive = new byte[4];
		byte[] bForward = new byte[1];
		bForward[0] = 2; // keep alive
		byte[] bProtocol = new byte[1];
		bProtocol[0] = 1;

		byte[] bLength = IesNetUtil.shortToBytes((short) 0);
		System.arraycopy(bForward, 0, btSendKeepAlive, 0, bForward.length);
		System.arraycopy(bProtocol, 0, btSendKeepAlive, bForward.length, bProtocol.length);
		System.arraycopy(bLength, 0, btSendKeepAlive, bForward.length + bProtocol.length, bLength.length);

		long lTimeEnd = System.currentTimeMillis();
		long lTimeStart = System.currentTimeMillis();
		while (true) {
			try {
				// 发送数据
				Logger.writeLog("OnlineCheckThread sendData");
				svpnService.writeToSocket(btSendKeepAlive, btSendKeepAlive.length);
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			}
			
			// A keepAliveTime of 0 makes the thread send a frame roughly every second.
			if (svpnService.keepAliveTime == 0) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
			} else {

				// 等待
				while (!bStopped) {
					lTimeEnd = System.currentTimeMillis();
					if ((lTimeEnd - lTimeStart) >= (svpnService.keepAliveTime * 1000)) {
						break;
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
					}
				}

				lTimeStart = System.currentTimeMillis();
				lTimeEnd = System.currentTimeMillis();
			}

			// 线程退出
			if (bStopped) {
				break;
			}
		}
		
		Logger.writeLog("OnlineCheckThread is stopped");
	}
	
	private volatile boolean bStopped;
	private SslVpnService svpnService;
}
