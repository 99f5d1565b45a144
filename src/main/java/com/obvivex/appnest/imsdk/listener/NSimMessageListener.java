/*
 * Routes IM store events into local storage. mStoreEventListener passes new messages to receive,
 * send results to onSent, offline batches to storeOffline, and read receipts to the table chosen
 * by primsg; connection and group events are ignored. Every incoming message passes through
 * prepareIncoming before any store call. mSending ties the send path together: setSendMessage adds
 * a message, onSent removes it, and isSendingMessage checks it by local sequence.
 */
package com.obvivex.appnest.imsdk.listener;

import com.obvivex.appnest.base.bean.NSSysappType;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.util.NSIMJsonUtil;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretIMessageSqlManager;
import com.obvivex.appnest.imsdk.store.manage.NSMessageManger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the events of the IM store and keeps the local store in step: stores pushed and
 * offline messages, applies revokes and read receipts, records send results, and raises the
 * new-message notification. Also knows which outgoing messages are still being sent.
 */
public class NSimMessageListener {

    private static final String TAG = "NSimMessageListener";
    private static NSimMessageListener instance;

    /** Messages being sent, by local sequence. */
    private final Map<Long, NSIMCommNormalMessage> mSending = new ConcurrentHashMap<>();

    /**
     * There is one handler object per instance. Handlers with empty bodies ignore their event, and
     * the others delegate to the methods below.
     */
    public final NSIMStoreListener mStoreEventListener = new NSIMStoreListener() {
        @Override
        public void IMStore_onConnecting() {
        }

        @Override
        public void IMStore_onConnectResult(boolean success) {
        }

        @Override
        public void IMStore_onConnectionClosed() {
        }

        @Override
        public void IMStore_onLoginResult(int result, String msg) {
            NSIMLog.d(TAG, "login result " + result + " " + msg);
        }

        @Override
        public void IMStore_onKickoff(int reason) {
            NSIMLog.d(TAG, "kicked off: " + reason);
        }

        @Override
        public void IMStore_onNewMsg(NSIMCommNormalMessage msg) {
            receive(msg, true);
        }

        @Override
        public void IMStore_onMsgSent(NSIMCommNormalMessage msg, int result, String desc) {
            onSent(msg, result);
        }

        @Override
        public void IMStore_onOnlineStatusChanged() {
        }

        @Override
        public void IMStore_onMsgReadedChanged(long accountid, long sessionid, long maxmsgid, long timestamp, int isgroup, int primsg) {
            NSIMessageSqlManager sql = primsg == 1 ? NSSecretIMessageSqlManager.getInstance() : NSIMessageSqlManager.getInstance();
            sql.receiverSelMsgRead(accountid, sessionid, maxmsgid, timestamp, isgroup);
        }

        @Override
        public void IMStore_onGroupChanged(long groupId) {
        }

        @Override
        public void IMStore_onGetOfflineMsgs(List<NSIMCommNormalMessage> addList, List<Long> delSessions, List<Long> delScretesessions,
                                             List<Long> hisMsgSessions, List<Long> updateMsgSessions, List<Long> updateScretSessions,
                                             List<Long> updateSessions, List<Long> changeMsgSessions, List<Long> hisScreteMsgSessions) {
            storeOffline(addList);
        }

        @Override
        public void IMStore_toastMsg(String msg) {
            NSIMUtil.showToast(msg);
        }
    };

    /**
     * Creates the shared instance lazily; it shares a lock with release, so the two calls never
     * interleave.
     */
    public static synchronized NSimMessageListener getInstance() {
        if (instance == null) {
            instance = new NSimMessageListener();
        }
        return instance;
    }

    /**
     * Clears the pending sends and drops the instance, so the next getInstance starts with an
     * empty mSending and a new handler object.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.mSending.clear();
        }
        instance = null;
    }

    /**
     * The map is keyed by the localseq argument, while onSent and isSendingMessage key by
     * msg.getLocalseq(), so callers must pass the message's own sequence.
     */
    public void setSendMessage(long localseq, NSIMCommNormalMessage msg) {
        // A result that came back before the message was registered leaves nothing to wait for.
        if (msg.getSend_status() == 1) {
            mSending.put(localseq, msg);
        }
    }

    /**
     * Returns true between setSendMessage and the matching onSent, and false for every message
     * after release.
     */
    public boolean isSendingMessage(NSIMCommNormalMessage msg) {
        return mSending.containsKey(msg.getLocalseq());
    }

    /**
     * A primsg of 1 selects the secret tables, and any other value selects the normal ones.
     */
    private static NSIMessageSqlManager sqlOf(NSIMCommNormalMessage msg) {
        return msg.getPrimsg() == 1 ? NSSecretIMessageSqlManager.getInstance() : NSIMessageSqlManager.getInstance();
    }

    /** Marks a server message for storing: in the inbox and unread, unless it is my own. */
    private static void prepareIncoming(NSIMCommNormalMessage msg) {
        // Compares the sender with the logged-in account id. For example, with my account id 42, a
        // message from sender 42 gets box 2 and read status 2, while a message from sender 7 gets
        // 1 and 1.
        boolean mine = msg.getSender() == NSIMGlobal.getInstance().getmAccountid();
        msg.setBox_type(mine ? 2 : 1);
        msg.setRead_status(mine ? 2 : 1);
        msg.setSend_status(0);
        msg.setMessagestate(0);
        msg.setReceiveTime(System.currentTimeMillis());
        // A missing or non-positive server time falls back to the local clock, the same clock used
        // for the receive time.
        if (msg.getTime() <= 0) {
            msg.setTime(System.currentTimeMillis());
        }
        // The session id is derived from the message only when the server left it unset.
        if (msg.getSessionId() <= 0) {
            msg.setSessionId(NSIMUtil.getSessionId(msg));
        }
        NSMessageManger.setBodyTypeFromMime(msg);
    }

    /** A pushed message: a revoke notice changes the revoked row, anything else is stored. */
    void receive(NSIMCommNormalMessage msg, boolean notify) {
        try {
            if ("revise".equals(msg.getMime())) {
                // The content is JSON naming a command and a target msgid. For example,
                // {"command":"delete","msgid":123} marks row 123 as revoked, using the notice's
                // sender name; any other command is dropped without storing.
                JSONObject command = NSIMJsonUtil.string2JsonObject(msg.getContent());
                if ("delete".equals(NSIMJsonUtil.getString(command, "command"))) {
                    prepareIncoming(msg);
                    sqlOf(msg).updateRevoke(NSIMJsonUtil.getLong(command, "msgid"), msg, msg.getSendername());
                }
                return;
            }
            prepareIncoming(msg);
            NSMessageManger.getInstance().postReceiveMessage(msg, true);
            if (notify && msg.getBox_type() == 1) {
                sqlOf(msg).processNotification(msg, NSSysappType.CAS_IM.getSysappType(), null, null, null);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so one bad message does not stop the store
            // callback or the offline loop.
            NSIMLog.e(TAG, e);
        }
    }

    /** Stores offline messages per chat, normal and secret ones in their own tables. */
    void storeOffline(List<NSIMCommNormalMessage> msgs) {
        // Groups the messages by session, keeping normal and secret ones apart, so each table gets
        // a single insert call per batch.
        HashMap<Long, List<NSIMCommNormalMessage>> normal = new HashMap<>();
        HashMap<Long, List<NSIMCommNormalMessage>> secret = new HashMap<>();
        for (NSIMCommNormalMessage msg : msgs) {
            // Revise messages are applied at once through receive and are never batched, so they
            // never reach insertIMessage.
            if ("revise".equals(msg.getMime())) {
                receive(msg, false);
                continue;
            }
            prepareIncoming(msg);
            HashMap<Long, List<NSIMCommNormalMessage>> map = msg.getPrimsg() == 1 ? secret : normal;
            // For example, five messages across two chats give two keys, with lists of, say, three
            // and two messages.
            long sessionId = NSIMUtil.getSessionId(msg);
            List<NSIMCommNormalMessage> list = map.get(sessionId);
            if (list == null) {
                list = new ArrayList<>();
                map.put(sessionId, list);
            }
            list.add(msg);
        }
        // An empty map skips the database; each touched session's unread count is refreshed after
        // the batch insert.
        if (!normal.isEmpty()) {
            NSIMessageSqlManager.getInstance().insertIMessage(normal);
            for (Long sessionId : normal.keySet()) {
                NSIMessageSqlManager.getInstance().changeSessionUnreadCount(sessionId);
            }
        }
        if (!secret.isEmpty()) {
            NSSecretIMessageSqlManager.getInstance().insertIMessage(secret);
            for (Long sessionId : secret.keySet()) {
                NSSecretIMessageSqlManager.getInstance().changeSessionUnreadCount(sessionId);
            }
        }
    }

    /**
     * The server's answer to a sent message: the stored row gets the final state; my accepted
     * revoke changes the revoked row as a received one does.
     */
    void onSent(NSIMCommNormalMessage msg, int result) {
        // The entry is removed first, whatever the result, so isSendingMessage turns false even if
        // a later step throws.
        mSending.remove(msg.getLocalseq());
        if (result == 0 && "revise".equals(msg.getMime())) {
            receive(msg, false);
            return;
        }
        // Only an accepted message moves to box 2; a failed one keeps its box and is passed on
        // with false.
        if (result == 0) {
            msg.setBox_type(2);
        }
        NSMessageManger.getInstance().updateMsgAfterRecResult(msg, result == 0);
    }
}
