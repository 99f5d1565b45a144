/*
 * Handler that passes each message's what code to the current SslVpnOperate's delegate. For code 0
 * it also starts a policy login with the app context.
 */
package com.dravaria.sslvpn;

import android.os.Handler;
import android.os.Message;

import com.dravaria.IESSDK;
import com.dravaria.emo.PolicyOperate;

final class MessageHandler extends Handler {

	
	MessageHandler(SslVpnService sslVpnService) {
	}

	@Override
	public final void handleMessage(Message msg) {
		SslVpnOperate.getCurrentOperate().notifyDelegate(msg.what);
		if (0 == msg.what) {
			PolicyOperate.getCurrentOperate().login(IESSDK.getContext());
		}
	}
}
