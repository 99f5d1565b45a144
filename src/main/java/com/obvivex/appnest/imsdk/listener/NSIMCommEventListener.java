/*
 * Defines the callbacks through which the IM transport reports connection progress, login and
 * kick-off results, incoming messages, group member changes, presence changes, read receipts and
 * heartbeat data. The heartbeat data is passed as raw JSON.
 */
package com.obvivex.appnest.imsdk.listener;

import com.obvivex.appnest.imsdk.store.bean.NSGroupChangedNotify;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import org.json.JSONObject;

/**
 * Events of the IM transport (websocket), called on the transport's worker thread.
 */
public interface NSIMCommEventListener {
    void IMComm_onConnecting();

    void IMComm_onConnectResult(boolean success);

    void IMComm_onConnectionClosed();

    void IMComm_onLoginResult(int result, String msg);

    void IMComm_onKickOff(int reason);

    void IMComm_onNormalMessage(NSIMCommNormalMessage msg);

    void IMComm_onGroupMemberChanged(NSGroupChangedNotify notify);

    void IMComm_onOnlineStatusChanged();

    void IMComm_onMsgReaded(long accountid, long sessionid, long maxmsgid, long timestamp, int isgroup, int primsg);

    void IMComm_onHeartbeat(JSONObject data);
}
