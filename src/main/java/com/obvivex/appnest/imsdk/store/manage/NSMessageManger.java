package com.obvivex.appnest.imsdk.store.manage;

import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.util.NSIMJsonUtil;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretIMessageSqlManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Puts messages into the local store and tells the chat screens (the observers of the message and
 * conversation tables): new sent or received messages are stored with their conversation, later
 * state changes (send result, download) update the row. Also holds, per group, the newest message
 * that @-mentions me and the newest group notice.
 */
public class NSMessageManger {

    private static final String TAG = "NSMessageManger";
    private static NSMessageManger instance;

    public HashMap<Long, NSIMCommNormalMessage> mentionGroupHashmap = new HashMap<>();
    public HashMap<Long, NSIMCommNormalMessage> newGroupNoticeHashmap = new HashMap<>();

    public static synchronized NSMessageManger getInstance() {
        if (instance == null) {
            instance = new NSMessageManger();
        }
        return instance;
    }

    /**
     * messagebodytype of a message from its mime (0 when the mime is unknown); a file or cloud file
     * message also gets the file name and size columns the chat files list reads.
     */
    public static void setBodyTypeFromMime(NSIMCommNormalMessage msg) {
        // This runs before the early return, so file columns are filled even when the body type is
        // already set. Content {"filename":"a.pdf","filesize":2048} gives filename "a.pdf" and
        // length "2048". A missing size gives "0" and a missing name gives "".
        if (msg.getFilename() == null && ("file".equals(msg.getMime()) || "cloudfile".equals(msg.getMime()))) {
            JSONObject content = NSIMJsonUtil.string2JsonObject(msg.getContent());
            msg.setFilename(content.optString("filename"));
            msg.setFilelength(String.valueOf(content.optLong("filesize")));
        }
        // A positive body type is kept. A null mime leaves the type unchanged.
        if (msg.getMessagebodytype() > 0 || msg.getMime() == null) {
            return;
        }
        int type;
        switch (msg.getMime()) {
            case "txt": type = 1; break;
            case "image": type = 2; break;
            case "file": type = 3; break;
            case "voice": type = 4; break;
            case "location": type = 5; break;
            case "smallvideo": type = 13; break;
            case "video": type = 15; break;
            case "cloudfile": type = 16; break;
            case "cloudimage": type = 27; break;
            case "appmsg": type = 28; break;
            case "vcard": type = 29; break;
            case "linkmsg": type = 30; break;
            case "groupnotice": type = 32; break;
            // An unknown mime stores 0, and since only positive types are kept, it is derived
            // again on the next call.
            default: type = 0; break;
        }
        msg.setMessagebodytype(type);
    }

    private static NSIMessageSqlManager sqlOf(NSIMCommNormalMessage msg) {
        // primsg 1 selects the secret tables. Any other value selects the plain ones.
        return msg.getPrimsg() == 1 ? NSSecretIMessageSqlManager.getInstance() : NSIMessageSqlManager.getInstance();
    }

    private static NSConversationSqlManager conversationsOf(NSIMCommNormalMessage msg) {
        return msg.getPrimsg() == 1 ? NSSecretConversationSqlManager.getInstance() : NSConversationSqlManager.getInstance();
    }

    /**
     * Stores a new message (sent from here, or received when isReceive) with its conversation and
     * tells the observers; a message already stored is updated instead.
     */
    public void postReceiveMessage(NSIMCommNormalMessage msg, boolean isReceive) {
        if (msg == null) {
            return;
        }
        try {
            setBodyTypeFromMime(msg);
            // A message without a session id gets one derived from the message.
            if (msg.getSessionId() <= 0) {
                msg.setSessionId(NSIMUtil.getSessionId(msg));
            }
            NSIMessageSqlManager sql = sqlOf(msg);
            // A null id means the message is not stored yet. Only a received message raises the
            // unread count and notifies the conversation list.
            if (msg.getId() == null) {
                sql.insertIMessage(msg, true);
                if (isReceive) {
                    sql.changeSessionUnreadCount(NSIMUtil.getSessionId(msg));
                    conversationsOf(msg).notifyDataChanged();
                }
            } else {
                sql.updateMessage(msg, true);
            }
        } catch (Exception e) {
            NSIMLog.e(TAG, e);
        }
    }

    /**
     * After a send result or a finished download: the stored row and its conversation summary
     * take the message's new state.
     */
    public void updateMsgAfterRecResult(NSIMCommNormalMessage msg, boolean success) {
        if (msg == null || msg.getId() == null) {
            // not stored yet: it is stored with this state when posted
            return;
        }
        try {
            sqlOf(msg).updateMessage(msg, true);
            // The conversation summary is refreshed so it shows the message's new state.
            conversationsOf(msg).updateSessonByMessageChange(NSIMUtil.getSessionId(msg), 1, true);
        } catch (Exception e) {
            NSIMLog.e(TAG, e);
        }
    }
}
