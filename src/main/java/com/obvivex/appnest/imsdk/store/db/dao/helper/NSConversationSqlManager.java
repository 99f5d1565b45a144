package com.obvivex.appnest.imsdk.store.db.dao.helper;

import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.im.R;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfoDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of the message list (NSITHREAD_INFO): one row per chat, holding the summary
 * of its newest message and its unread count. The secret-chat subclass keeps its own table.
 */
public class NSConversationSqlManager extends NSIMDaoHelper<NSIThreadInfo> {

    private static NSConversationSqlManager mInstance;

    protected final boolean isSecretChat;

    protected NSConversationSqlManager(boolean isSecretChat) {
        super();
        this.isSecretChat = isSecretChat;
    }

    @Override
    protected AbstractDao initDao() {
        return NSIMDaoMasterHelper.getInstance().getDao(NSIThreadInfo.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        mInstance = null;
    }

    public static synchronized NSConversationSqlManager getInstance() {
        if (mInstance == null) {
            mInstance = new NSConversationSqlManager(false);
        }
        return mInstance;
    }

    protected NSIMessageSqlManager messages() {
        return NSIMessageSqlManager.getInstance();
    }

    public NSIThreadInfo getNSIThreadInfo(long sessionId) {
        if (!NSGlobal.inInit) {
            return null;
        }
        List<NSIThreadInfo> list = query(NSIThreadInfoDao.Properties.Thread_sessionId.eq(sessionId));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** All conversations, newest first. */
    public List<NSIThreadInfo> getAllSessionList() {
        if (!NSGlobal.inInit) {
            return null;
        }
        return query(NSIThreadInfoDao.Properties.DateTime, false);
    }

    /** The conversations a message can be sent to (every stored chat), newest first. */
    public List<NSIThreadInfo> getAllChatSessionList() {
        List<NSIThreadInfo> all = getAllSessionList();
        if (all == null) {
            return null;
        }
        List<NSIThreadInfo> list = new ArrayList<>();
        for (NSIThreadInfo info : all) {
            if (info.getThread_sessionId() > 0) {
                list.add(info);
            }
        }
        return list;
    }

    public List<Long> getAllImSessionId() {
        List<Long> ids = new ArrayList<>();
        List<NSIThreadInfo> all = getAllSessionList();
        if (all != null) {
            for (NSIThreadInfo info : all) {
                ids.add(info.getThread_sessionId());
            }
        }
        return ids;
    }

    /** The newest one-to-one conversations, at most limit. */
    public List<NSIThreadInfo> getCommonContact(int limit) {
        if (!NSGlobal.inInit) {
            return null;
        }
        return query(NSIThreadInfoDao.Properties.SessionType.eq(0), false, limit, NSIThreadInfoDao.Properties.DateTime);
    }

    /**
     * Fills thread from the newest of these messages of its chat (type, name, time, text) and adds
     * their unread incoming ones, plus extraUnread, to its unread count.
     */
    public void createThreadInfo(List<NSIMCommNormalMessage> messages, NSIThreadInfo thread, int extraUnread) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        NSIMCommNormalMessage newest = null;
        int unread = extraUnread;
        for (NSIMCommNormalMessage msg : messages) {
            if (newest == null || msg.getTime() >= newest.getTime()) {
                newest = msg;
            }
            if (msg.getBox_type() == 1 && msg.getRead_status() == 1) {
                unread++;
            }
        }
        processSessionName(newest, thread);
        thread.setDateTime(newest.getTime() > 0 ? newest.getTime() : System.currentTimeMillis());
        thread.setLastMsgId(newest.getMsgid());
        thread.setLastSender(newest.getSender());
        thread.setLastSenderName(newest.getSendername());
        thread.setLastMime(newest.getMime());
        thread.setLastBodyType(newest.getMessagebodytype());
        thread.setLastSendStatus(newest.getSend_status());
        thread.setSnippet(snippetOf(newest));
        thread.setUnreadCount(thread.getUnreadCount() + unread);
        if ("1".equals(newest.getExtend1()) && newest.getBox_type() == 1) {
            thread.setExtend1("1");
        }
    }

    /**
     * Session id, type and name of the chat of msg: the group (its name as the receiver name) or
     * the other party.
     */
    public void processSessionName(NSIMCommNormalMessage msg, NSIThreadInfo thread) {
        long sessionId = NSIMUtil.getSessionId(msg);
        thread.setThread_sessionId(sessionId);
        thread.setSessionType(msg.getIsgroup() == 1 ? 1 : 0);
        String name;
        if (msg.getIsgroup() == 1 || msg.getSender() == NSIMGlobal.getInstance().getmAccountid()) {
            name = msg.getReceivername();
        } else {
            name = msg.getSendername();
        }
        if (name != null && name.length() > 0) {
            thread.setSessionName(name);
        } else if (thread.getSessionName() == null) {
            thread.setSessionName(String.valueOf(sessionId));
        }
        if (msg.getIsgroup() == 0 && msg.getReceiverPositionLevel() != null) {
            thread.setReceiverPositionLevel(msg.getReceiverPositionLevel());
        }
    }

    /** The text of a message as the list shows it. */
    public static String snippetOf(NSIMCommNormalMessage msg) {
        String mime = msg.getMime() == null ? "" : msg.getMime();
        try {
            switch (mime) {
                case "txt":
                case "sysnotice":
                    return msg.getContent();
                case "image":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_image);
                case "voice":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_voice);
                case "file":
                case "cloudfile":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_file);
                case "cloudimage":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_image);
                case "smallvideo":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_video);
                case "video":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_bigvideo);
                case "location":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_location);
                case "vcard":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_vcard);
                case "linkmsg":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_linkmsg);
                case "groupnotice":
                    return NSIMUtil.getString(R.string.ns_im_messagetype_groupnotice);
                case "revise":
                    return NSIMUtil.getString(R.string.ns_im_message_revoked, msg.getContent());
                default:
                    return msg.getContent();
            }
        } catch (Exception e) {
            return msg.getContent();
        }
    }

    /** Stores a new conversation (or replaces the one of the same session). */
    public void saveSession(NSIThreadInfo thread, boolean notify) {
        NSIThreadInfo old = getNSIThreadInfo(thread.getThread_sessionId());
        if (old != null) {
            thread.setId(old.getId());
            update(thread);
        } else {
            thread.setId(null);
            insert(thread);
        }
        if (notify) {
            notifyChanged(thread.getThread_sessionId(), true);
        }
    }

    public void updateSessionInfo(NSIThreadInfo thread, boolean notify) {
        if (thread.getId() == null) {
            saveSession(thread, notify);
            return;
        }
        update(thread);
        if (notify) {
            notifyChanged(thread.getThread_sessionId(), true);
        }
    }

    /** Refreshes the summaries of the chats of these messages from what is stored. */
    public void updateSessionByMessageList(List<NSIMCommNormalMessage> messages) {
        List<Long> done = new ArrayList<>();
        for (NSIMCommNormalMessage msg : messages) {
            long sessionId = NSIMUtil.getSessionId(msg);
            if (!done.contains(sessionId)) {
                done.add(sessionId);
                updateSessonByMessageChange(sessionId, 1, false);
            }
        }
        notifyDataChanged();
    }

    /**
     * Rebuilds the summary of one chat from its newest stored message (changeType 1 = a message
     * changed, 2 = the newest message was revoked or deleted); a chat without messages keeps its
     * row. Unread count is recounted from the stored messages.
     */
    public void updateSessonByMessageChange(long sessionId, int changeType, boolean notify) {
        NSIThreadInfo thread = getNSIThreadInfo(sessionId);
        if (thread == null) {
            return;
        }
        NSIMCommNormalMessage last = messages().getPersionLastMsg(sessionId);
        if (last != null) {
            int unread = thread.getUnreadCount();
            thread.setUnreadCount(0);
            List<NSIMCommNormalMessage> one = new ArrayList<>();
            one.add(last);
            createThreadInfo(one, thread, 0);
            thread.setUnreadCount(unread);
        } else if (changeType == 2) {
            thread.setSnippet("");
        }
        update(thread);
        messages().changeSessionUnreadCount(sessionId);
        if (notify) {
            notifyChanged(sessionId, true);
        }
    }

    public void delSession(long sessionId) {
        deleteWhere(new WhereCondition.StringCondition(NSIThreadInfoDao.Properties.Thread_sessionId.columnName + "=?", sessionId));
        notifyDeleteChanged(sessionId);
    }

    public void delSessions(List<Long> sessionIds) {
        for (Long id : sessionIds) {
            delSession(id);
        }
    }

    public void clearAllSession() {
        if (!NSGlobal.inInit) {
            return;
        }
        deleteAll();
        notifyDeleteChanged(-1);
    }

    /**
     * Drops conversations whose newest message is older than days (the messages themselves are
     * pruned by the message table); days &lt;= 0 keeps everything.
     */
    public void deleteAllMessageFormTime(int days) {
        if (days <= 0) {
            return;
        }
        long before = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        deleteWhere(new WhereCondition.StringCondition(NSIThreadInfoDao.Properties.DateTime.columnName + "<?", before));
    }
}
