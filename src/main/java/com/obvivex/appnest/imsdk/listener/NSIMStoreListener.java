/*
 * Defines the callbacks the IM store uses to report to its listeners. Beside the connection and
 * login events, it adds the result of each sent message, group changes, toast texts, and one batch
 * of offline messages together with the session id lists that the sync touched.
 */
package com.obvivex.appnest.imsdk.listener;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import java.util.List;

/**
 * Events of the IM store (NSIMStoreService), fanned out by NSNotifierManager.
 */
public interface NSIMStoreListener {
    void IMStore_onConnecting();

    void IMStore_onConnectResult(boolean success);

    void IMStore_onConnectionClosed();

    void IMStore_onLoginResult(int result, String msg);

    void IMStore_onKickoff(int reason);

    void IMStore_onNewMsg(NSIMCommNormalMessage msg);

    void IMStore_onMsgSent(NSIMCommNormalMessage msg, int result, String desc);

    void IMStore_onOnlineStatusChanged();

    /**
     * NSimMessageListener sends a receipt with primsg 1 to the secret message tables and any other
     * value to the normal ones.
     */
    void IMStore_onMsgReadedChanged(long accountid, long sessionid, long maxmsgid, long timestamp, int isgroup, int primsg);

    void IMStore_onGroupChanged(long groupId);

    void IMStore_onGetOfflineMsgs(List<NSIMCommNormalMessage> addList, List<Long> delSessions, List<Long> delScretesessions,
                                  List<Long> hisMsgSessions, List<Long> updateMsgSessions, List<Long> updateScretSessions,
                                  List<Long> updateSessions, List<Long> changeMsgSessions, List<Long> hisScreteMsgSessions);

    void IMStore_toastMsg(String msg);
}
