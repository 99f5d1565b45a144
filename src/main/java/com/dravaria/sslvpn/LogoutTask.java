/*
 * Runnable that logs out through the current SslVpnOperate and logs any failure, then backs up the
 * configuration in every case. Unless it was built with bRelogin true, it also posts event 4 to
 * the service's handler.
 */
package com.dravaria.sslvpn;

import android.os.Message;

import com.dravaria.IESSDK;
import com.dravaria.Logger;

final class LogoutTask implements Runnable {
	
	LogoutTask(SslVpnService mainSrv, boolean bRelogin) {
		svpnService = mainSrv;
		bLogoutOnly = bRelogin;
	}

	@Override
	public final void run() {
		try {
			SslVpnOperate.getCurrentOperate().logout();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		} finally {
			// 备份配置文件
			VpnSettingsStore.backupConfig(IESSDK.getContext());
			// 当只是要求退出登录时，不改变UI显示
			if (!bLogoutOnly) {
				Message msg = svpnService.eventHandler.obtainMessage();
				msg.what = 4;
				svpnService.eventHandler.sendMessage(msg);
			}
		}
	}
	
	private final boolean bLogoutOnly;
	private SslVpnService svpnService;
}
