/*
 * Loops while running and asks the session's connection to process a handshake response; when one
 * is processed, it resets the heartbeat thread to state 0. IESException codes 2012 or 3 stop the
 * session and post a what == 1 message. Other IESException codes are ignored, and other exceptions
 * are logged, with the loop continuing. The loop exits once connection is null, which session.stop
 * sets.
 */
package com.dravaria.portal;

import android.os.Handler;
import android.os.Message;

import com.dravaria.IESException;
import com.dravaria.Logger;

/**
 * the receive thread
 * 
 */
final class ReceiveThread extends PortalThread {
	private PortalSession session;

	public ReceiveThread(PortalSession session, Handler handler) {
		super(handler);
		this.session = session;
	}

	@Override
	public final void run() {
		running = true;
		Logger.saveDetailInfo("Start Thread: ReceiveThread");

		for (; running;) {
			// if the connection was dead, exit
			if (session.connection == null) {
				running = false;
				break;
			}

			try {
				if (session.connection.processHandshakeRsp()) {
					session.heartbeat
							.resetHandshakeState(0);
				}
			} catch (IESException ex) {
				if (ex.getErrorCode() == 2012
						|| ex.getErrorCode() == 3) {
					session.stop();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = ex;
					sendToHandler(msg);
				}
			} catch (Exception e) {
				Logger.saveDetailInfo("An error occured while receiving heartbeat.");
				Logger.saveExceptionToFile(e);
			}
		}
		running = false;
		Logger.saveDetailInfo("End Thread: ReceiveThread");
	}
}
