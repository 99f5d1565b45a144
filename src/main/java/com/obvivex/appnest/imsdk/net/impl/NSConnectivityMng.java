package com.obvivex.appnest.imsdk.net.impl;

import com.obvivex.appnest.imsdk.net.log.NSIMLog;

import org.json.JSONObject;

/**
 * Keeps the IM connection alive. Called every 2 s by the store's timer: while logged in it sends a
 * heartbeat every HEARTBEAT_INTERVAL and closes a socket that stayed silent for DEAD_INTERVAL;
 * while disconnected it reconnects, waiting RECONNECT_MIN doubling up to RECONNECT_MAX between
 * tries. Never reconnects after a kick-off or a failed user check.
 */
class NSConnectivityMng {

    private static final String TAG = "NSConnectivityMng";
    static final long HEARTBEAT_INTERVAL = 30 * 1000;
    static final long DEAD_INTERVAL = 3 * HEARTBEAT_INTERVAL;
    static final long RECONNECT_MIN = 2 * 1000;
    static final long RECONNECT_MAX = 60 * 1000;

    private final NSIMStoreServiceImpl mImpl;
    private boolean mConnected;
    private long mLastHeartbeatSent;
    private long mLastHeard;
    private long mNextReconnect;
    private long mReconnectDelay = RECONNECT_MIN;

    NSConnectivityMng(NSIMStoreServiceImpl impl) {
        mImpl = impl;
    }

    void onTimer() {
        NSIMCommService comm = mImpl.mCommService;
        // While a kick-off or a failed user check is flagged, neither heartbeats nor reconnects
        // happen.
        if (comm == null || mImpl.mIsKickoff || mImpl.userCheckFail) {
            return;
        }
        long now = System.currentTimeMillis();
        if (mConnected) {
            // The dead check comes before the heartbeat. With 30 s heartbeats, more than 90 s of
            // silence means three answers were missed.
            if (now - mLastHeard > DEAD_INTERVAL) {
                NSIMLog.d(TAG, "no answer for " + (now - mLastHeard) + " ms, closing");
                mConnected = false;
                comm.logout();
                // Setting the next try to now lets the next tick reconnect without waiting for the
                // delay.
                mNextReconnect = now;
            } else if (now - mLastHeartbeatSent >= HEARTBEAT_INTERVAL) {
                mLastHeartbeatSent = now;
                comm.sendHeartbeat();
            }
        } else if (!comm.isConnected() && !comm.isConnecting() && now >= mNextReconnect) {
            NSIMLog.d(TAG, "reconnect");
            // The next try is scheduled before reconnect() is called, so a failing attempt cannot
            // be retried on every 2 s tick.
            mNextReconnect = now + mReconnectDelay;
            // Successive delays are 2, 4, 8, 16, 32, 60, 60 s. Only onConnected resets the delay
            // to 2 s.
            mReconnectDelay = Math.min(mReconnectDelay * 2, RECONNECT_MAX);
            comm.reconnect();
        }
    }

    void onConnected() {
        mConnected = true;
        long now = System.currentTimeMillis();
        mLastHeard = now;
        mLastHeartbeatSent = now;
        mReconnectDelay = RECONNECT_MIN;
    }

    void onConnectionClosed() {
        mConnected = false;
        mNextReconnect = System.currentTimeMillis() + mReconnectDelay;
    }

    void onReceiveHeartbeat(JSONObject data) {
        // Any heartbeat packet counts as hearing from the server. Its content is not read.
        mLastHeard = System.currentTimeMillis();
    }
}
