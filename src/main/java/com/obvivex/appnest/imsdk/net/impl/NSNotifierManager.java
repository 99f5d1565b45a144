/*
 * Delivers IM store events to the NSIMStoreListener objects registered through addListener.
 * Connection, login, kickoff, new message, sent message, offline batch and toast events call each
 * listener at once on the caller's thread. Online-status, read-state and group-change events are
 * wrapped in Runnables and posted to mDelayedHandler with a 100 ms delay. Each listener call is
 * wrapped in try/catch, so an exception from one listener is printed and the remaining listeners
 * are still called.
 */
package com.obvivex.appnest.imsdk.net.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvivex.appnest.imsdk.listener.NSIMStoreListener;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import java.util.ArrayList;
import java.util.List;

public class NSNotifierManager {

	Context mContext;
	/**
	 * Listeners are kept in registration order, and addListener rejects any listener already
	 * present by equals, so none is notified twice.
	 */
	List<NSIMStoreListener> mListeners = new ArrayList<>();

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates this manager, and delayed notifications run on that thread.
	 */
	public Handler mDelayedHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message posted by this class carries a Runnable in obj; the what value is
			// never read here, and a failing task is caught so the handler keeps working.
			Runnable task = (Runnable) msg.obj;
			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	public NSNotifierManager(Context context) {
		mContext = context;
	}

	public void addListener(NSIMStoreListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	void notifyConnecting() {
		for (NSIMStoreListener listener : mListeners) {
			try {
				listener.IMStore_onConnecting();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void notifyConnectResult(boolean success) {
		for (NSIMStoreListener listener : mListeners) {
			try {
				listener.IMStore_onConnectResult(success);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void notifyConnectionClosed() {
		for (NSIMStoreListener listener : mListeners) {
			try {
				listener.IMStore_onConnectionClosed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void notifyLoginResult(int result, String msg) {
		for (NSIMStoreListener listener : mListeners) {
			try {
				listener.IMStore_onLoginResult(result, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void notifyKickoff(int reason) {
		for (NSIMStoreListener listener : mListeners) {
			try {
				listener.IMStore_onKickoff(reason);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void notifyNewMsgWithMsg(NSIMCommNormalMessage message) {
		for (NSIMStoreListener listener : mListeners) {
			try {
				listener.IMStore_onNewMsg(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void notifyMsgSent(NSIMCommNormalMessage message, int sendResult, String desc,NSIMStoreServiceImpl mImpl) {
		// Only a message with a positive id is recorded on the impl as the last received message,
		// for example msgid 0 is skipped; this happens before listeners are told, so they already
		// see the update.
		if (message.getMsgid() > 0) {
			mImpl.setLastReceivedMsg(message);
		}
		for (NSIMStoreListener listener : mListeners) {
			try {
				listener.IMStore_onMsgSent(message, sendResult, desc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void notifyOnlineStatusChanged() {
		android.os.Message msg = android.os.Message.obtain();
		// The enum ordinal only tags the message by kind; handleMessage runs the Runnable whatever
		// the tag.
		msg.what = DelayCode.notifyOnlineStatusChanged.ordinal();
		msg.obj = new Runnable() {

			@Override
			public void run() {
				for (NSIMStoreListener listener : mListeners) {
					try {
						listener.IMStore_onOnlineStatusChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Each call posts its own delayed message, so three quick calls make three listener rounds
		// about 100 ms later, not one merged round.
		mDelayedHandler.sendMessageDelayed(msg, 100);
	}

	/**
	 * The arguments are final because the Runnable captures them and reads them when it runs after
	 * the delay.
	 */
	public void notifyMsgReadedChanged(final long accountid, final long sessionid, final long maxmsgid, final long timestamp, final int is_group, final int state) {
		android.os.Message msg = android.os.Message.obtain();
		msg.what = DelayCode.notifyMsgReadedChanged.ordinal();
		msg.obj = new Runnable() {

			@Override
			public void run() {
				for (NSIMStoreListener listener : mListeners) {
					try {
						listener.IMStore_onMsgReadedChanged(accountid, sessionid, maxmsgid, timestamp, is_group, state);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		mDelayedHandler.sendMessageDelayed(msg, 100);
	}
	public void notifyGroupChanged(final long groupSid) {
		android.os.Message msg = android.os.Message.obtain();
		msg.what = DelayCode.notifyGroupChanged.ordinal();
		msg.obj = new Runnable() {

			@Override
			public void run() {
				for (NSIMStoreListener listener : mListeners) {
					try {
						listener.IMStore_onGroupChanged(groupSid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		mDelayedHandler.sendMessageDelayed(msg, 100);
	}

	/**
	 * Runs at once on the caller's thread, not through the handler, passing the nine lists to each
	 * listener unchanged.
	 */
	public void notifyGetOfflineMsgs(final List<NSIMCommNormalMessage> addList,
									 final List<Long> mDelSessionsList,
									 final List<Long> mDelScretesessions,
									 final List<Long> hisMsgSessions,
									 final List<Long> updateMsgSessions,
									 final List<Long> updateScretSessions,
									 final List<Long> updateSessions,
									 final List<Long> changeMsgSessions,
									 final List<Long> hisScreteMsgSessions){
		for (NSIMStoreListener listener : mListeners) {
			try {
				listener.IMStore_onGetOfflineMsgs(addList,mDelSessionsList,mDelScretesessions,hisMsgSessions,
						updateMsgSessions,updateScretSessions,updateSessions,changeMsgSessions,hisScreteMsgSessions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void notifyToast(final String msg) {
		for (NSIMStoreListener listener : mListeners) {
			try {
				listener.IMStore_toastMsg(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Supplies the what tags for delayed messages through its ordinal values.
	 */
	private enum DelayCode {
		notifyNewMsg, notifyDialogChanged, notifyOnlineStatusChanged, notifyMsgReadedChanged,notifyGroupChanged;
	}
}
