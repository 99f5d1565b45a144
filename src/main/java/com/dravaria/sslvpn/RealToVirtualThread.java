/*
 * Thread that copies data from the service's SSL socket into the TUN interface until stopped or
 * the link fails. Each read is treated as one frame: its four-byte header is stripped and the rest
 * is written to the tunnel, except for keep-alive frames. End of stream starts an async online
 * check; if the session is offline, policy chooses between relogin and closing the tunnel. An
 * IOException triggers relogin unless the thread was stopped.
 */
package com.dravaria.sslvpn;

import com.dravaria.IESSDK;
import com.dravaria.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

final class RealToVirtualThread extends Thread {

	RealToVirtualThread(SslVpnService sslVpnService) {
		svpnService = sslVpnService;
	}

	public final void stopThread() {
		bStopped = true;
	}
	
	@Override
	public final void run() {
		bVpnNotOnline = false;
		Logger.writeLog("RealToVirtualThread is started");
		FileOutputStream tunnel = new FileOutputStream(svpnService.tunInterface.getFileDescriptor());
		byte[] recvBuffer = new byte[65535];
		InputStream isReader = null;
		try {
			isReader = svpnService.sslSocket.getInputStream();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
		// 读取流可用时一直循环，直到线程停止
		if (null != isReader) {
			// Bit 0x02 of the shared statusFlags is set once the socket stream is obtained.
			// Nothing here clears it.
			svpnService.statusFlags |= 0x02;
			while (!bStopped) {
				try {
					int iReadLength = isReader.read(recvBuffer);
					// 读取到数据时
					if (0 < iReadLength) {
						// Example: a 1504-byte read whose first byte is 0 writes bytes 4 to 1503,
						// that is 1500 bytes, to the tunnel. A read whose first byte is 2 is a
						// keep-alive and is dropped.
						if (0 < iReadLength && iReadLength <= 65535
								&& iReadLength >= 4) {
							// 不是keep alive报文，写入隧道
							if (recvBuffer[0] != 2) {
								tunnel.write(recvBuffer, 4,
										iReadLength - 4);
							}
						} else if (iReadLength < 4) {
							Logger.writeLog("S.RealToVirtualThread: Read buffer length is less than four. "
									+ "Length=" + iReadLength);
						} else if (iReadLength > 65535) {
							Logger.writeLog("S.RealToVirtualThread: Read buffer over flow. "
									+ "Length=" + iReadLength);
						}
					} else if (-1 == iReadLength) {
						// 网络异常退出需要判断策略是否允许重连
						if (null == notOnlineThread || !notOnlineThread.isAlive()) {
							// Only one checker runs at a time. Its result lands in bVpnNotOnline
							// later, so this pass usually sees the previous value. Later reads
							// keep returning -1 and pick up the result.
							notOnlineThread = new Thread(new OnlineStateChecker(this));
							notOnlineThread.start();
						}
						
						if (bVpnNotOnline && !bStopped) {
							Logger.writeLog("S.RealToVirtualThread: Read length is -1 "
									+ "and VPN is not online.");
							if (SslVpnOperate.getCurrentOperate().isReconnectOnForceOffline()) {
								Logger.writeLog("policy allow Relogin");
								svpnService.reloginVpn();
							} else {
								// 当不允许重连的时候，要释放资源重置隧道
								SslVpnOperate.getCurrentOperate().closeSvpnTunel(IESSDK.getContext());
								// 记录日志
								Logger.writeLog("policy disallow Relogin");
							}
							// 退出读循环
							break;
						}
					}
				} catch (SocketTimeoutException ste) {
				} catch (IOException ie) {
					// This catch takes I/O errors other than timeouts, such as a closed socket.
					// Calling stopThread before closing the socket skips the relogin.
					Logger.saveExceptionToFile(ie);

					if (!bStopped) {
						// 这里是策略重连的功能，如果出现socket读取出现异常，则需要重连
						svpnService.reloginVpn();
					}
					break;
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
					break;
				}
			}
		} else {
			Logger.writeLog("RealToVirtualThread sslsocket reader == null");
		}
		// 关闭读写
		try {
			// Closing this stream also closes the TUN file descriptor it wraps.
			tunnel.close();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
		if (null != isReader) {
			try {
				isReader.close();
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			}
		}
		
		Logger.writeLog("RealToVirtualThread is stopped");
	}
	
	/* Thread used to check whether VPN is online */
	private Thread notOnlineThread;
	/* VPN is not online or not */
	boolean bVpnNotOnline;
	
	private SslVpnService svpnService;
	private volatile boolean bStopped;
}
