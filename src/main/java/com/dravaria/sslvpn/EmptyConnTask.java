/*
 * Runnable that sends one empty packet through the current SslVpnOperate each time it runs.
 */
package com.dravaria.sslvpn;

final class EmptyConnTask implements Runnable {

	
	EmptyConnTask(SslVpnService sslvpnService) {
	}

	@Override
	public final void run() {
		// 发送空报文
		SslVpnOperate.getCurrentOperate().sendEmptyConn();
	}

}
