/*
 * Stores, searches, updates and deletes chat messages in either the normal or the secret
 * (burn-after-reading) message table, chosen per instance by isSecretChat, and keeps the related
 * conversation rows, unread counts and NSMessageManger's mention and group-notice caches in step.
 * Inserts flow through processMessageSessionList, which writes the messages and then creates or
 * updates each session's conversation row; observers, the conversation manager and EventBus are
 * told afterwards. Read receipts and revokes rewrite Read_status and related Extend columns with
 * raw SQL, recount UnreadCount from the message table and notify. In secret mode the read time
 * stored in Extend10 later drives clearOverdueSecretMsg. Almost every data method returns null, 0
 * or nothing while NSGlobal.inInit is false, and processNotification turns an incoming message
 * into a broadcast payload or a throttled ring and vibration.
 */
package com.obvivex.appnest.imsdk.store.db.dao.helper;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.bean.NSSysappType;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.db.storage.NSOnMessageChange;
import com.obvivex.appnest.im.R;
import com.obvivex.appnest.imsdk.base.NSImCoreHelperManger;
import com.obvivex.appnest.imsdk.event.NSGetOfflineMsgsEndRefreshEvent;
import com.obvivex.appnest.imsdk.event.NSRefreshNewSecretMessageTipsEvent;
import com.obvivex.appnest.imsdk.event.NSRefreshSysMessageEvent;
import com.obvivex.appnest.imsdk.listener.NSimMessageListener;
import com.obvivex.appnest.imsdk.net.impl.NSIMCommService;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.model.NSSystemConfig;
import com.obvivex.appnest.imsdk.net.util.NSIMJsonUtil;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.bean.NSGetGroupReadUsersRsp;
import com.obvivex.appnest.imsdk.store.bean.NSSecretMsgTipsInfo;
import com.obvivex.appnest.imsdk.store.bean.NSUserStatusInfo;
import com.obvivex.appnest.imsdk.store.content.NSAppmsgContent;
import com.obvivex.appnest.imsdk.store.content.NSContentParser;
import com.obvivex.appnest.imsdk.store.content.NSGroupNoticeContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupReadUsersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessageDao;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfoDao;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretIMCommNormalMessageDao;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretIThreadInfoDao;
import com.obvivex.appnest.imsdk.store.manage.NSMessageManger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

/**
 * Inherits the query, count, insert, update, delete and raw-SQL helpers used throughout;
 * getInstance hands out one shared non-secret instance, and most methods pick table names and
 * column properties by isSecretChat.
 */
public class NSIMessageSqlManager extends NSIMDaoHelper<NSIMCommNormalMessage> {
    public static final String TAG = NSIMessageSqlManager.class.getName();
    /**
     * Holds the instance built by getInstance; resetDao clears it so the next getInstance call
     * builds a new one and reruns the constructor's cleanup steps.
     */
    private static NSIMessageSqlManager mInstance;
    /**
     * Key of the Intent extra that carries the JSON notification payload in processNotification's
     * broadcast.
     */
    public static final String EXTRA_MESSAGE_CONTENT = "messageContent";
    /**
     * Box-type codes; the raw SQL below compares Box_type with '1' and '2', matching INBOX and
     * SENT here.
     */
    public static final int IMESSENGER_BOX_TYPE_ALL = 0;
    public static final int IMESSENGER_BOX_TYPE_INBOX = 1;
    public static final int IMESSENGER_BOX_TYPE_SENT = 2;
    public static final int IMESSENGER_BOX_TYPE_DRAFT = 3;
    public static final int IMESSENGER_BOX_TYPE_OUTBOX = 4;
    public static final int IMESSENGER_BOX_TYPE_FAILED = 5;
    public static final int IMESSENGER_BOX_TYPE_QUEUED = 6;
    /**
     * Session id last passed to registerMsgObserver or unregisterMsgObserver; -1 means none, and
     * processNewMessageRingAndVibrate stays silent for messages of this session.
     */
    protected long currentSession = -1L;
    /**
     * Millisecond timestamps of the last ring and the last vibration request, 0 until the first
     * one; both feed the TIME_SLOP throttle.
     */
    private long lastRingTimestamp = 0;
    private long lastVibrateTimestamp = 0;
    /**
     * Minimum gap in milliseconds between two rings or two vibrations: a message arriving 400 ms
     * after the previous one is silent, one arriving 1500 ms later rings again.
     */
    private static final int TIME_SLOP = 1000;

    /**
     * Chooses between the secret tables (NSSECRET_...) and the normal ones; it also switches on
     * the read-time stamping in Extend10 and the Extend10 and Extend13 visibility filters used for
     * secret messages.
     */
    protected boolean isSecretChat = false;


    /**
     * The retention purge runs before the mention and group-notice caches are loaded, so purged
     * rows cannot end up in them, and then rows stuck in the sending state are repaired. Each step
     * returns early while NSGlobal.inInit is false (the purge through deleteAllDataFormTime), so
     * an instance created before init skips all of them.
     */
    protected NSIMessageSqlManager(boolean isSecretChat) {
        this.isSecretChat = isSecretChat;
        deleteAllMessageFormTime(NSIMGlobal.imlocalmsgsavetime);
        loadSessionMentionMessage();
        loadSessionNewGroupNoticeMessage();
        processSendingMessage();
    }

    @Override
    protected AbstractDao initDao() {
        return NSIMDaoMasterHelper.getInstance().getDao(NSIMCommNormalMessage.class);
    }

    /**
     * Besides the base reset, drops the singleton so later getInstance callers get a new instance
     * built on the fresh DAO.
     */
    @Override
    public void resetDao() {
        super.resetDao();
        mInstance = null;
    }

    /**
     * Synchronized lazy creation; it always builds the non-secret variant (isSecretChat false), so
     * the constructor's purge and cache loads run on the first call.
     */
    public static synchronized NSIMessageSqlManager getInstance() {
        if (mInstance == null) {
            mInstance = new NSIMessageSqlManager(false);
        }
        return mInstance;
    }

    /**
     * Searches every session and groups hits by the stored session id. An empty keyword gives an
     * empty map, while an uninitialized store or a missing query builder gives null, so callers
     * must handle both. Text messages (type 1) match on Content and file messages (3 and 16) on
     * Filename, using SQL LIKE with the keyword wrapped in %.
     */
    public Map<Long, List<NSIMCommNormalMessage>> queryByKeyword(String keyword) {
        if (NSIMStringUtils.isEmpty(keyword)) {
            return new HashMap<Long, List<NSIMCommNormalMessage>>();
        }

        if (!NSGlobal.inInit) {
            return null;
        }

        QueryBuilder qb = getQueryBuilder();
        if (qb == null) {
            return null;
        }

        List<NSIMCommNormalMessage> result = null;
        // Secret mode runs the same three LIKE conditions on the secret table and does not search
        // group notices.
        if (isSecretChat) {
            result = query(qb
                    .or(qb.and(NSSecretIMCommNormalMessageDao.Properties.Content.like("%" + keyword + "%"), NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.eq(1)),
                            qb.and(NSSecretIMCommNormalMessageDao.Properties.Filename.like("%" + keyword + "%"), NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.eq(3)),
                            qb.and(NSSecretIMCommNormalMessageDao.Properties.Filename.like("%" + keyword + "%"),
                                    NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.eq(16))));
        } else {
            result = query(qb
                    .or(qb.and(NSIMCommNormalMessageDao.Properties.Content.like("%" + keyword + "%"), NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(1)),
                            qb.and(NSIMCommNormalMessageDao.Properties.Filename.like("%" + keyword + "%"), NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(3)),
                            qb.and(NSIMCommNormalMessageDao.Properties.Filename.like("%" + keyword + "%"),
                                    NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(16))));
            // Group notices (type 32) hold structured content, so all of them are loaded, parsed
            // with NSGroupNoticeContent and matched in Java with String.contains, which is
            // case-sensitive, unlike SQLite's LIKE for ASCII letters. Matches are appended after
            // the SQL hits.
            List<NSIMCommNormalMessage> dataList = query(NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(32));
            for (NSIMCommNormalMessage message : dataList) {
                if (!TextUtils.isEmpty(message.getContent())) {
                    NSGroupNoticeContent groupNoticeContent = NSGroupNoticeContent.parseContent(message.getContent());
                    if ((groupNoticeContent.getTitle() != null && groupNoticeContent.getTitle().contains(keyword)) || (groupNoticeContent.getContent() != null && groupNoticeContent.getContent().contains(keyword))) {
                        result.add(message);
                    }
                }
            }
        }

        // Buckets by getSessionId of the stored row; for example hits a, b in session 5 and c in
        // session 8 give {5: [a, b], 8: [c]}, each list keeping the order of result.
        Map<Long, List<NSIMCommNormalMessage>> uiList = new HashMap<Long, List<NSIMCommNormalMessage>>();
        for (NSIMCommNormalMessage item : result) {
            List<NSIMCommNormalMessage> imessageData = uiList.get(item.getSessionId());
            if (imessageData == null) {
                imessageData = new ArrayList<NSIMCommNormalMessage>();
                imessageData.add(item);
                uiList.put(item.getSessionId(), imessageData);
            } else {
                imessageData.add(item);
            }

        }

        return uiList;
    }


    /**
     * Same matching as queryByKeyword but limited to one session by a SessionId condition, and
     * without the empty-keyword guard: an empty keyword makes the pattern %%, which matches every
     * text and file row of the session. Null means not initialized or no query builder.
     */
    public List<NSIMCommNormalMessage> queryByKeywordAndSession(long sessionId, String keyword) {
        if (!NSGlobal.inInit) {
            return null;
        }

        QueryBuilder qb = getQueryBuilder();
        if (qb == null) {
            return null;
        }

        List<NSIMCommNormalMessage> data = null;
        if (isSecretChat) {
            data = query(qb
                            .and(qb
                                            .or(qb.and(NSSecretIMCommNormalMessageDao.Properties.Content.like("%" + keyword + "%"),
                                                    NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.eq(1)),
                                    qb.and(NSSecretIMCommNormalMessageDao.Properties.Filename.like("%" + keyword + "%"),
                                            NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.eq(3)),
                                    qb.and(NSSecretIMCommNormalMessageDao.Properties.Filename.like("%" + keyword + "%"),
                                            NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.eq(16))),
                                    NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionId)),
                    NSSecretIMCommNormalMessageDao.Properties.Time,
                    false);
        } else {
            data = query(qb
                            .and(qb
                                            .or(qb.and(NSIMCommNormalMessageDao.Properties.Content.like("%" + keyword + "%"),
                                                    NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(1)),
                                    qb.and(NSIMCommNormalMessageDao.Properties.Filename.like("%" + keyword + "%"),
                                            NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(3)),
                                    qb.and(NSIMCommNormalMessageDao.Properties.Filename.like("%" + keyword + "%"),
                                            NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(16))),
                                    NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionId)),
                    NSIMCommNormalMessageDao.Properties.Time,
                    false);
            // Group notices of this session are matched in Java as in queryByKeyword; only when
            // the session has at least one type-32 row is the merged list re-sorted with listSort,
            // oldest first.
            List<NSIMCommNormalMessage> groupNoticeData = query(NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(32), NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionId));
            if (groupNoticeData.size() > 0) {
                for (NSIMCommNormalMessage message : groupNoticeData) {
                    if (!TextUtils.isEmpty(message.getContent())) {
                        NSGroupNoticeContent groupNoticeContent = NSGroupNoticeContent.parseContent(message.getContent());
                        if ((groupNoticeContent.getTitle() != null && groupNoticeContent.getTitle().contains(keyword)) || (groupNoticeContent.getContent() != null && groupNoticeContent.getContent().contains(keyword))) {
                            data.add(message);
                        }
                    }
                }
                listSort(data);
            }
        }
        return data;

    }

    /**
     * Sorts in place by getTime ascending, so times 300, 100, 200 become 100, 200, 300. Any
     * exception from the getters is logged and the pair is treated as equal.
     */
    private static void listSort(List<NSIMCommNormalMessage> list) {
        Collections.sort(list, new Comparator<NSIMCommNormalMessage>() {
            public int compare(NSIMCommNormalMessage arg0, NSIMCommNormalMessage arg1) {
                try {
                    if (arg0.getTime() > arg1.getTime()) {
                        return 1;
                    } else if (arg0.getTime() < arg1.getTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    NSLog.e(e);
                    return 0;
                }
            }
        });
    }

    /**
     * File messages (types 3 and 16) of one session, newest Time first. A null or empty fileName
     * drops the name filter and lists every file of the session; otherwise Filename must contain
     * it through LIKE. greenDAO combines successive where calls with AND.
     */
    public List<NSIMCommNormalMessage> queryByFileNameAndSession(long sessionId, String fileName) {
        if (!NSGlobal.inInit) {
            return null;
        }

        QueryBuilder qb = getQueryBuilder();
        if (qb == null) {
            return null;
        }

        List<NSIMCommNormalMessage> data = null;
        if (isSecretChat) {
            qb.where(qb.or(NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.eq(3),
                            NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.eq(16)))
                    .where(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionId));
            if (!TextUtils.isEmpty(fileName)) {
                qb.where(NSSecretIMCommNormalMessageDao.Properties.Filename.like("%" + fileName + "%"));
            }
            data = qb.orderDesc(NSSecretIMCommNormalMessageDao.Properties.Time).list();
        } else {
            qb.where(qb.or(NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(3),
                            NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(16)))
                    .where(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionId));
            if (!TextUtils.isEmpty(fileName)) {
                qb.where(NSIMCommNormalMessageDao.Properties.Filename.like("%" + fileName + "%"));
            }
            data = qb.orderDesc(NSIMCommNormalMessageDao.Properties.Time).list();
        }

        return data;

    }

    /**
     * File messages (body types 3 and 16) of every chat, newest first.
     */
    public List<NSIMCommNormalMessage> queryFileMessages() {
        if (!NSGlobal.inInit) {
            return null;
        }
        QueryBuilder qb = getQueryBuilder();
        if (qb == null) {
            return null;
        }
        // Uses the normal table's Messagebodytype property whatever isSecretChat is; 3 and 16 are
        // the two codes getNotificationContent labels as files.
        qb.where(qb.or(NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(3),
                NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(16)));
        return qb.orderDesc(NSIMCommNormalMessageDao.Properties.Time).list();
    }

    /**
     * 批量插入消息
     */
    public long insertIMessage(HashMap<Long, List<NSIMCommNormalMessage>> imessageList) {

        // Returns -1 for a null or empty map and 0 otherwise, even when a later step throws and is
        // only logged, so the return value does not report success.
        if (imessageList == null || imessageList.size() <= 0) {
            return -1;
        }

        List<Long> changedSessions = new ArrayList<Long>();
        try {
            List<NSIThreadInfo> threadList = new ArrayList<NSIThreadInfo>();

            // Stores every session's messages and creates or updates its conversation row; false
            // skips changeThreadInfo. The notifications below name every key of the map, including
            // any session whose list was empty.
            processMessageSessionList(imessageList, threadList, false);
            changedSessions.addAll(imessageList.keySet());

            notifyChanged(changedSessions);
            if (isSecretChat) {
                NSSecretConversationSqlManager.getInstance().notifyChanged(changedSessions);
            } else {
                NSConversationSqlManager.getInstance().notifyChanged(changedSessions);
            }
            // Posted without a thread list, unlike the single-message path, which attaches the
            // updated conversation rows.
            EventBus.getDefault().post(new NSGetOfflineMsgsEndRefreshEvent());
        } catch (Exception e) {
            NSLog.e(e);
            NSIMLog.e(e.getMessage());
        }


        return 0;
    }

    /**
     * 插入消息
     */
    public long insertIMessage(NSIMCommNormalMessage imessage, boolean isNotifyUI) {
        // Returns -1 only for null; otherwise 0, also when the message's session id is 0 or
        // negative and nothing is stored, or when an exception was logged.
        if (imessage == null) {
            return -1;
        }

        try {
            if (imessage.getSessionId() > 0) {
                // The map key comes from NSIMUtil.getSessionId rather than getSessionId, and that
                // key is the one used for every notification below.
                long sessionid = NSIMUtil.getSessionId(imessage);
                HashMap<Long, List<NSIMCommNormalMessage>> imessageList = new HashMap<Long, List<NSIMCommNormalMessage>>();
                List<NSIMCommNormalMessage> imessageData = new ArrayList<NSIMCommNormalMessage>();
                imessageData.add(imessage);
                imessageList.put(sessionid, imessageData);

                List<NSIThreadInfo> threadList = new ArrayList<NSIThreadInfo>();

                processMessageSessionList(imessageList, threadList, isNotifyUI);

                if (isNotifyUI) {
                    notifyChanged(sessionid, true);
                } else {
                    notifyChanged(sessionid, false);
                }

                // threadList gets one entry per processed session, so for a one-to-one message
                // (isgroup 0) the event carries that single conversation row for refreshing.
                if (threadList.size() > 0 && imessage.getIsgroup() == 0) {//单聊时通知刷新会话
                    NSGetOfflineMsgsEndRefreshEvent refreshEvent = new NSGetOfflineMsgsEndRefreshEvent();
                    refreshEvent.setUpdateNSIThreadInfoList(threadList);
                    EventBus.getDefault().post(refreshEvent);
                }

                // In secret mode a UI-visible insert also refreshes the new-message tips with
                // index 2, which updates only the newest unread id.
                if (isSecretChat) {
                    NSSecretConversationSqlManager.getInstance().notifyChanged(sessionid, isNotifyUI);
                    if (isNotifyUI) {
                        NSSecretIMessageSqlManager.getInstance().processOnClickSecretChatMaxUnReadMsgId(2);
                    }
                } else {
                    NSConversationSqlManager.getInstance().notifyChanged(sessionid, isNotifyUI);
                }
            }
        } catch (Exception e) {
            NSLog.e(e);

            NSIMLog.e(e.getMessage());
        }

        return 0;
    }

    /**
     * Per session: reads the existing conversation row, stores the messages, then either builds a
     * new row (NSSecretIThreadInfo in secret mode) and saves it, or lets createThreadInfo fold the
     * messages into the existing row and updates it. Each row, new or existing, is appended to
     * threadList for the caller. Failures while creating a new row are logged and the partly built
     * row is still appended; failures in the update branch reach the caller's catch.
     */
    protected void processMessageSessionList(HashMap<Long, List<NSIMCommNormalMessage>> imessageList, List<NSIThreadInfo> threadList, boolean isNotifyUI) {
        Iterator<Entry<Long, List<NSIMCommNormalMessage>>> eachSession = imessageList.entrySet().iterator(); //遍历会话
        while (eachSession.hasNext()) {
            Map.Entry<Long, List<NSIMCommNormalMessage>> sessionentry = eachSession.next();
            List<NSIMCommNormalMessage> entrymessageList = sessionentry.getValue();
            long sessionid = sessionentry.getKey();

            NSIThreadInfo imthread = null;

            if (isSecretChat) {
                imthread = NSSecretConversationSqlManager.getInstance().getNSIThreadInfo(sessionid);
            } else {
                imthread = NSConversationSqlManager.getInstance().getNSIThreadInfo(sessionid);
            }

            // The conversation lookup above runs before this insert, so a null imthread means the
            // session had no row before these messages arrived.
            insert(entrymessageList, true);

            if (imthread == null) {
                try {
                    if (isSecretChat) {
                        imthread = new NSSecretIThreadInfo();
                        imthread.setThread_sessionId(sessionid);
                        NSSecretConversationSqlManager.getInstance().createThreadInfo(entrymessageList, imthread, 0);
                    } else {
                        imthread = new NSIThreadInfo();
                        imthread.setThread_sessionId(sessionid);
                        NSConversationSqlManager.getInstance().createThreadInfo(entrymessageList, imthread, 0);
                    }
                    // Only sessions of type 0 go through changeThreadInfo, and only when the
                    // caller asked for UI notification.
                    if (isNotifyUI && imthread.getSessionType() == 0) {
                        changeThreadInfo(imthread);
                    }
                    if (isSecretChat) {
                        NSSecretConversationSqlManager.getInstance().saveSession(imthread, false);
                    } else {
                        NSConversationSqlManager.getInstance().saveSession(imthread, false);
                    }
                } catch (Exception e) {
                    NSIMLog.e(TAG + " " + e.toString());
                }
            } else {
                if (isSecretChat) {
                    NSSecretConversationSqlManager.getInstance().createThreadInfo(entrymessageList, imthread, 0);
                    if (isNotifyUI && imthread.getSessionType() == 0) {
                        changeThreadInfo(imthread);
                    }
                    NSSecretConversationSqlManager.getInstance().updateSessionInfo(imthread, false);
                } else {
                    NSConversationSqlManager.getInstance().createThreadInfo(entrymessageList, imthread, 0);
                    if (isNotifyUI && imthread.getSessionType() == 0) {
                        changeThreadInfo(imthread);
                    }
                    NSConversationSqlManager.getInstance().updateSessionInfo(imthread, false);
                }
            }

            threadList.add(imthread);
        }
    }

    /**
     * Copies the receiver level from the group member record of the same session id onto the
     * thread, then for a superior chat still inside the configured time window sets Extend3 to
     * "0". Nothing changes when no member record exists.
     */
    protected void changeThreadInfo(NSIThreadInfo imthread) {
        NSGroupMembersInfo groupMemberInfo = NSGroupMemberManager.getInstance().getMemberInfo(imthread.getThread_sessionId());
        if (groupMemberInfo == null) {
            return;
        }
        int currentPosition = 0;
        if (imthread.getReceiverPositionLevel() != null) {
            currentPosition = imthread.getReceiverPositionLevel();
        }
        int changePosition = groupMemberInfo.getExtend12();
        if (currentPosition != changePosition) {
            imthread.setReceiverPositionLevel(changePosition);
        }

        // isSuperior is checked against the level read before the copy above, so a changed level
        // takes effect on the next call.
        boolean isLimited = false;
        isLimited = NSIMUtil.isSuperior(currentPosition);
        long time = imthread.getDateTime();
        if ((isLimited && NSIMUtil.isTimeLimitedSuperiorChat()) && time > 0) {
            long current = 0;
            current = System.currentTimeMillis() - time;
            // Configured minutes to milliseconds: 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms,
            // so a thread whose DateTime is 10 minutes old is inside the window and one 40 minutes
            // old is not.
            long span = NSIMUtil.getSuperiorChatLimitTime() * 60 * 1000;//配置时间（分钟）

            if (time > 0 && current < span) {//未超过配置的时间
                imthread.setExtend3("0");
            }
        }
    }

    /**
     * Only posts NSRefreshSysMessageEvent on the default EventBus; subscribers do the actual
     * refresh.
     */
    public void refreshSysMessage() {
        EventBus.getDefault().post(new NSRefreshSysMessageEvent());
    }

    /**
     * 删除会话所有消息
     */
    public void deleteSessionMessage(long sessionId) {
        // Runs a raw DELETE over the session's rows. Raw SQL bypasses greenDAO's entity cache, so
        // detachAll must follow, or cached entities of the deleted rows could still be handed out;
        // observers are told afterwards.
        try {
            if (!NSGlobal.inInit) {
                return;
            }

            String sql = "";
            if (isSecretChat) {
                sql = "DELETE FROM NSSECRET_IMCOMM_NORMAL_MESSAGE WHERE " + NSSecretIMCommNormalMessageDao.Properties.SessionId.columnName + "=" + sessionId;
            } else {
                sql = "DELETE FROM NSIMCOMM_NORMAL_MESSAGE WHERE " + NSIMCommNormalMessageDao.Properties.SessionId.columnName + "=" + sessionId;
            }
            processexecSQL(sql);
            detachAll();
            notifyDeleteChanged(sessionId);
        } catch (Exception e) {
            NSIMLog.e(TAG + " " + e.toString());
            e.getStackTrace();
        }
    }

    /**
     * Removes the conversation row first, notifies observers only when the comm service exists,
     * then deletes the messages, which sends its own delete notification.
     */
    public void deleteChattingMessage(long sessionId) {
        if (isSecretChat) {
            NSSecretConversationSqlManager.getInstance().delSession(sessionId);
        } else {
            NSConversationSqlManager.getInstance().delSession(sessionId);
        }
        if (NSIMCommService.getInstance() != null) {
            notifyChanged(sessionId, false);
        }
        deleteSessionMessage(sessionId);
    }

    /**
     * Image messages (types 2 and 27, which getNotificationContent labels as images) of one
     * session, ordered by Id with the flag true. In secret mode the three Extend10 conditions
     * describe rows with no read stamp (null or at most 0) or a stamp newer than now minus
     * defaultDestroySecretChatTime.
     */
    public List<NSIMCommNormalMessage> queryImageIMessageListAesBySessionid(long sessionid) {
        if (!NSGlobal.inInit) {
            return null;
        }

        List<NSIMCommNormalMessage> entrymessageList = null;
        List<WhereCondition> conds = new ArrayList<WhereCondition>();
        if (isSecretChat) {
            long currentTime = System.currentTimeMillis();
            WhereCondition delCondition = NSSecretIMCommNormalMessageDao.Properties.Extend10.gt(currentTime - NSIMGlobal.defaultDestroySecretChatTime);
            WhereCondition delCondition1 = NSSecretIMCommNormalMessageDao.Properties.Extend10.le(0);
            WhereCondition delCondition2 = NSSecretIMCommNormalMessageDao.Properties.Extend10.isNull();
            // A non-empty Localpath restricts results to images that have a local file.
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Localpath.notEq(""));
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.in(2, 27));

            entrymessageList = queryAndOr(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionid),
                    conds,
                    delCondition,
                    delCondition1,
                    delCondition2,
                    NSSecretIMCommNormalMessageDao.Properties.Id, true);
        } else {
            conds.add(NSIMCommNormalMessageDao.Properties.Localpath.notEq(""));
            conds.add(NSIMCommNormalMessageDao.Properties.Messagebodytype.in(2, 27));

            entrymessageList = queryAnd(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionid),
                    conds,
                    NSIMCommNormalMessageDao.Properties.Id, true);
        }

        return entrymessageList;
    }

    /**
     * Looks up by Msgid, not the local primary Id, and returns the first match or null;
     * getMessageInfoById performs the same lookup.
     */
    public NSIMCommNormalMessage queryIMessageByMessageId(long messageId) {
        if (!NSGlobal.inInit) {
            return null;
        }

        List<NSIMCommNormalMessage> entrymessageList = null;
        if (isSecretChat) {
            entrymessageList = query(NSSecretIMCommNormalMessageDao.Properties.Msgid.eq(messageId));
        } else {
            entrymessageList = query(NSIMCommNormalMessageDao.Properties.Msgid.eq(messageId));
        }

        if (entrymessageList != null && entrymessageList.size() > 0) {
            return entrymessageList.get(0);
        }
        return null;
    }

    /**
     * Records the session for ring suppression before registering the observer.
     */
    public void registerMsgObserver(NSOnMessageChange observer, long sessionId) {
        currentSession = sessionId;
        registerObserver(observer);
    }

    /**
     * Stores the given id rather than -1, so the ring check keeps comparing against it after
     * unregistering.
     */
    public void unregisterMsgObserver(NSOnMessageChange observer, long sessionId) {
        currentSession = sessionId;
        unregisterObserver(observer);
    }

    /**
     * 分页获取单聊消息
     */
    public List<NSIMCommNormalMessage> getPersonMessageList(long sessionid, int start, int count) {
        if (!NSGlobal.inInit) {
            return null;
        }

        List<NSIMCommNormalMessage> entrymessageList = null;
        // Pages by Id with the flag false, count rows from offset start. In secret mode rows
        // flagged Extend13 = 1 (set by updateRevoke and by the secret read path in
        // processMessageReadedTimes) are left out, together with the Extend10 read-stamp
        // conditions.
        if (isSecretChat) {
            long currentTime = System.currentTimeMillis();
            WhereCondition delCondition = NSSecretIMCommNormalMessageDao.Properties.Extend10.gt(currentTime - NSIMGlobal.defaultDestroySecretChatTime);
            WhereCondition delCondition1 = NSSecretIMCommNormalMessageDao.Properties.Extend10.le(0);
            WhereCondition delCondition2 = NSSecretIMCommNormalMessageDao.Properties.Extend10.isNull();
            WhereCondition delCondition3 = NSSecretIMCommNormalMessageDao.Properties.Extend13.notEq(1);

            entrymessageList = queryAndOr(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionid),
                    delCondition, delCondition1, delCondition2, delCondition3,
                    NSSecretIMCommNormalMessageDao.Properties.Id,
                    false, count, start);
        } else {
            entrymessageList = queryOr(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionid),
                    NSIMCommNormalMessageDao.Properties.Id,
                    false, count, start);
        }

        return entrymessageList;
    }

    /**
     * Repairs rows left with Send_status 1: any that the listener is not currently sending get
     * Send_status -1 and messagestate -1. The whole queried list is then written back and
     * conversation rows updated from it, so rows still being sent are written unchanged.
     */
    protected void processSendingMessage() {
        if (!NSGlobal.inInit) {
            return;
        }

        List<NSIMCommNormalMessage> entrymessageList = null;
        if (isSecretChat) {
            entrymessageList = query(NSSecretIMCommNormalMessageDao.Properties.Send_status.eq(1));
        } else {
            entrymessageList = query(NSIMCommNormalMessageDao.Properties.Send_status.eq(1));
        }

        List<NSIMCommNormalMessage> imessageData = new ArrayList<NSIMCommNormalMessage>();
        if (entrymessageList != null && entrymessageList.size() > 0) {
            for (NSIMCommNormalMessage message : entrymessageList) {
                // The status is checked again in Java even though the query already filtered on
                // it.
                if (message.getSend_status() == 1) {
                    if (!NSimMessageListener.getInstance().isSendingMessage(message)) {
                        message.setSend_status(-1);
                        message.setMessagestate(-1);
                        imessageData.add(message);
                    }
                }
            }
        }

        if (entrymessageList != null && entrymessageList.size() > 0) {
            updateMessageList(entrymessageList);
            if (isSecretChat) {
                NSSecretConversationSqlManager.getInstance().updateSessionByMessageList(entrymessageList);
            } else {
                NSConversationSqlManager.getInstance().updateSessionByMessageList(entrymessageList);
            }
        }
    }


    /**
     * 分页获取单聊消息,包含最早的messageId在内
     */
    public List<NSIMCommNormalMessage> searchMessageListByMessageId(long messageId, long sessionId, int count) {
        if (!NSGlobal.inInit) {
            return null;
        }

        List<NSIMCommNormalMessage> entrymessageList = null;
        List<NSIMCommNormalMessage> entrymessageList_ge = null;
        List<WhereCondition> conds_ge = new ArrayList<WhereCondition>();
        List<NSIMCommNormalMessage> entrymessageList_lt = null;
        List<WhereCondition> conds_lt = new ArrayList<WhereCondition>();

        // Takes every row of the session with Id at or above messageId (no limit), then, if fewer
        // than count were found, tops up with older rows below it, limited to the shortfall.
        // Example: count 20 and 5 rows at or above the anchor fetch 15 more below it; 25 rows at
        // or above return all 25 with nothing added; none at or above returns that first result
        // unchanged.
        if (isSecretChat) {
            conds_ge.add(NSSecretIMCommNormalMessageDao.Properties.Id.ge(messageId));
            entrymessageList_ge = queryAnd(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionId),
                    conds_ge,
                    NSSecretIMCommNormalMessageDao.Properties.Id,
                    false);
            if (entrymessageList_ge != null && entrymessageList_ge.size() > 0 && entrymessageList_ge.size() < count) {
                conds_lt.add(NSSecretIMCommNormalMessageDao.Properties.Id.lt(messageId));
                entrymessageList_lt = queryAnd(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionId),
                        conds_lt, NSSecretIMCommNormalMessageDao.Properties.Id, false, count - entrymessageList_ge.size());
                if (entrymessageList_lt != null && entrymessageList_lt.size() > 0) {
                    entrymessageList_ge.addAll(entrymessageList_lt);
                }
            }

        } else {
            conds_ge.add(NSIMCommNormalMessageDao.Properties.Id.ge(messageId));
            entrymessageList_ge = queryAnd(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionId),
                    conds_ge,
                    NSIMCommNormalMessageDao.Properties.Id,
                    false);
            if (entrymessageList_ge != null && entrymessageList_ge.size() > 0 && entrymessageList_ge.size() < count) {
                conds_lt.add(NSIMCommNormalMessageDao.Properties.Id.lt(messageId));
                entrymessageList_lt = queryAnd(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionId),
                        conds_lt, NSIMCommNormalMessageDao.Properties.Id, false, count - entrymessageList_ge.size());
                if (entrymessageList_lt != null && entrymessageList_lt.size() > 0) {
                    entrymessageList_ge.addAll(entrymessageList_lt);
                }
            }
        }

        entrymessageList = entrymessageList_ge;

        return entrymessageList;
    }

    /**
     * 获取指定会话中消息ID大于指定值的消息
     */
    public List<NSIMCommNormalMessage> getIandfromtimeList(long sessionid, long iand, int sendtime) {
        if (!NSGlobal.inInit) {
            return null;
        }

        List<NSIMCommNormalMessage> entrymessageList = null;
        // Rows of the session with Id strictly greater than iand, ordered by Time with the flag
        // false; secret mode adds the Extend10 read-stamp conditions.
        if (isSecretChat) {
            long currentTime = System.currentTimeMillis();
            WhereCondition delCondition = NSSecretIMCommNormalMessageDao.Properties.Extend10.gt(currentTime - NSIMGlobal.defaultDestroySecretChatTime);
            WhereCondition delCondition1 = NSSecretIMCommNormalMessageDao.Properties.Extend10.le(0);
            WhereCondition delCondition2 = NSSecretIMCommNormalMessageDao.Properties.Extend10.isNull();
            entrymessageList = queryAndOr(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionid),
                    NSSecretIMCommNormalMessageDao.Properties.Id.gt(iand),
                    delCondition, delCondition1, delCondition2, NSSecretIMCommNormalMessageDao.Properties.Time,
                    false);
        } else {
            entrymessageList = queryAnd(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionid), NSIMCommNormalMessageDao.Properties.Id.gt(iand),
                    NSIMCommNormalMessageDao.Properties.Time,
                    false);
        }

        return entrymessageList;
    }

    /**
     * 更新消息,就是保存消息的当前状态
     */
    public void updateMessage(NSIMCommNormalMessage imessage, boolean needNotify) {
        // Writes the entity through the DAO; needNotify false suits callers such as updateRevoke
        // that notify on their own. Exceptions are logged, not thrown.
        try {
            if (!NSGlobal.inInit) {
                return;
            }
            update(imessage);
            if (needNotify) {
                notifyChanged(imessage, true);
            }
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * 更新单条回执信息
     */
    public void updateGroupMessageReadStatus(NSIMCommNormalMessage imessage) {
        // Same write as updateMessage, without any observer notification.
        try {
            if (!NSGlobal.inInit) {
                return;
            }
            update(imessage);
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * 批量更新消息
     */
    public void updateMessageList(List<NSIMCommNormalMessage> entrymessageList) {
        // Unlike the single-entity updates, failures here are not caught and reach the caller.
        if (!NSGlobal.inInit) {
            return;
        }

        update(entrymessageList);
    }

    /**
     * Turns the row with Msgid oldmessageId into a revoke notice. Text rows (type 1) keep their
     * text in OriginalContent; the row becomes type 33 with noticeStr as content, is marked read
     * (2), loses its mention flag (Extend1 "0"), gets Mime "revise" so sumUnreadMsgCount skips it,
     * and Extend13 1. Extend10 keeps an existing positive value, else takes the revoke message's
     * time; in the secret table this makes the row eligible for clearOverdueSecretMsg once old
     * enough, provided Send_status is not -1.
     */
    public void updateRevoke(long oldmessageId, NSIMCommNormalMessage messagerevoke, String noticeStr) {
        if (!NSGlobal.inInit) {
            return;
        }

        List<NSIMCommNormalMessage> entrymessageList_revoke = null;
        if (isSecretChat) {
            entrymessageList_revoke = query(NSSecretIMCommNormalMessageDao.Properties.Msgid.eq(oldmessageId));
        } else {
            entrymessageList_revoke = query(NSIMCommNormalMessageDao.Properties.Msgid.eq(oldmessageId));
        }

        if (entrymessageList_revoke != null && entrymessageList_revoke.size() > 0) {
            NSIMCommNormalMessage entrymessage = entrymessageList_revoke.get(0);
            if (entrymessage != null) {
                String content = entrymessage.getContent();
                int messagebodytype = entrymessage.getMessagebodytype();
                long sessionId = NSIMUtil.getSessionId(entrymessage);
                entrymessage.setMessagebodytype(33);
                entrymessage.setContent(noticeStr);
                if (messagebodytype == 1) {
                    entrymessage.setOriginalContent(content);
                }
                entrymessage.setRead_status(2);
                entrymessage.setExtend1("0");
                entrymessage.setMime("revise");
                if (entrymessage.getExtend10() == null || entrymessage.getExtend10() <= 0) {
                    entrymessage.setExtend10(messagerevoke.getTime());
                }
                entrymessage.setExtend13(1);

                // The session's latest row is read before the update; the update does not change
                // Time, so comparing Ids afterwards tells whether the revoked row was the
                // conversation preview.
                NSIMCommNormalMessage lastMessage = null;
                if (isSecretChat) {
                    lastMessage = NSSecretIMessageSqlManager.getInstance().getPersionLastMsg(sessionId);
                } else {
                    lastMessage = NSIMessageSqlManager.getInstance().getPersionLastMsg(sessionId);
                }
                updateMessage(entrymessage, false);


                // If the session had a cached mention or new group notice, its entry is dropped
                // and the cache reloaded, since the revoked row may have been that entry.
                if (!(NSMessageManger.getInstance().mentionGroupHashmap == null || NSMessageManger.getInstance().mentionGroupHashmap.size() <= 0)) {
                    if (NSMessageManger.getInstance().mentionGroupHashmap.containsKey(sessionId)) {
                        NSMessageManger.getInstance().mentionGroupHashmap.remove(sessionId);
                        loadSessionMentionMessage();
                    }
                }

                if (!(NSMessageManger.getInstance().newGroupNoticeHashmap == null || NSMessageManger.getInstance().newGroupNoticeHashmap.size() <= 0)) {
                    if (NSMessageManger.getInstance().newGroupNoticeHashmap.containsKey(sessionId)) {
                        NSMessageManger.getInstance().newGroupNoticeHashmap.remove(sessionId);
                        loadSessionNewGroupNoticeMessage();
                    }
                }

                // Recounts unread now that Read_status was set to 2 above.
                changeSessionUnreadCount(sessionId);

                if (isSecretChat) {
                    NSSecretConversationSqlManager.getInstance().notifyDataChanged();
                } else {
                    NSConversationSqlManager.getInstance().notifyDataChanged();
                }

                // Only when the revoked row was the latest does the conversation row get rebuilt
                // from messages, with change type 2.
                if (lastMessage == null || lastMessage.getId() != entrymessage.getId()) {

                } else {
                    if (isSecretChat) {
                        NSSecretConversationSqlManager.getInstance().updateSessonByMessageChange(sessionId, 2, true);
                    } else {
                        NSConversationSqlManager.getInstance().updateSessonByMessageChange(sessionId, 2, true);
                    }
                }

                notifyUpdateRevokeChanged(entrymessage.getMsgid());
            }
        }
    }

    /**
     * 根据消息ID查询消息
     */
    public NSIMCommNormalMessage getMessageInfoById(long messageId) {
        if (!NSGlobal.inInit) {
            return null;
        }

        List<NSIMCommNormalMessage> entrymessageList = null;
        if (isSecretChat) {
            entrymessageList = query(NSSecretIMCommNormalMessageDao.Properties.Msgid.eq(messageId));
        } else {
            entrymessageList = query(NSIMCommNormalMessageDao.Properties.Msgid.eq(messageId));
        }

        if (entrymessageList != null && entrymessageList.size() > 0) {
            return entrymessageList.get(0);
        }

        return null;
    }

    /**
     * One row of the session ordered by Time with the flag false and limit 1; null when none
     * exists or the store is uninitialized.
     */
    public NSIMCommNormalMessage getPersionLastMsg(long sessionId) {
        if (!NSGlobal.inInit) {
            return null;
        }

        List<NSIMCommNormalMessage> entrymessageList = null;
        if (isSecretChat) {
            entrymessageList = queryOr(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionId)
                    , NSSecretIMCommNormalMessageDao.Properties.Time
                    , false, 1);
        } else {
            entrymessageList = queryOr(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionId)
                    , NSIMCommNormalMessageDao.Properties.Time
                    , false, 1);
        }

        if (entrymessageList != null && entrymessageList.size() > 0) {
            return entrymessageList.get(0);
        }

        return null;
    }

    public long getMaxmsgIdBySession(long sessionId) {
        if (!NSGlobal.inInit) {
            return 0;
        }

        // Msgid of one unread (Read_status 1) inbox (Box_type 1) row, ordered by Msgid with the
        // flag false and limit 1. A sessionId of 0 or less removes the session filter, as
        // processOnClickSecretChatMaxUnReadMsgId does with -1. Returns 0 when nothing matches.
        List<NSIMCommNormalMessage> imessageList = null;
        List<WhereCondition> conds = new ArrayList<WhereCondition>();
        if (isSecretChat) {
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Box_type.eq(1));
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Read_status.eq(1));
            if (sessionId > 0) {
                imessageList = queryAnd(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionId), conds
                        , NSSecretIMCommNormalMessageDao.Properties.Msgid, false, 1);
            } else {
                imessageList = queryAnd(NSSecretIMCommNormalMessageDao.Properties.Box_type.eq(1),
                        NSSecretIMCommNormalMessageDao.Properties.Read_status.eq(1)
                        , NSSecretIMCommNormalMessageDao.Properties.Msgid, false, 1);
            }
        } else {
            conds.add(NSIMCommNormalMessageDao.Properties.Box_type.eq(1));
            conds.add(NSIMCommNormalMessageDao.Properties.Read_status.eq(1));
            if (sessionId > 0) {
                imessageList = queryAnd(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionId), conds
                        , NSIMCommNormalMessageDao.Properties.Msgid, false, 1);
            } else {
                imessageList = queryAnd(NSIMCommNormalMessageDao.Properties.Box_type.eq(1),
                        NSIMCommNormalMessageDao.Properties.Read_status.eq(1)
                        , NSIMCommNormalMessageDao.Properties.Msgid, false, 1);
            }
        }

        if (imessageList != null && imessageList.size() > 0) {
            NSIMCommNormalMessage msg = imessageList.get(0);
            return msg.getMsgid();
        }
        return 0;
    }

    /**
     * 返回最新的消息Id
     */
    public long getMaxmsgId() {
        if (!NSGlobal.inInit) {
            return 0;
        }

        List<NSIMCommNormalMessage> imessageList = null;
        // Orders all rows by Msgid with the flag false and limit 1, whatever their box or read
        // state; 0 means empty or uninitialized. receiverSelMsgRead compares incoming receipts
        // against this value.
        if (isSecretChat) {
            imessageList = query(NSSecretIMCommNormalMessageDao.Properties.Msgid, false, 1);
        } else {
            imessageList = query(NSIMCommNormalMessageDao.Properties.Msgid, false, 1);
        }

        if (imessageList != null && imessageList.size() > 0) {
            NSIMCommNormalMessage msg = imessageList.get(0);
            long messageid = msg.getMsgid();
            return messageid;
        }
        return 0;
    }

    //批量更新会话中对方消息的已读状态
    public void setSessionMessageReaded(long sessionId, long messageId) {
        try {
            if (!NSGlobal.inInit) {
                return;
            }

            // Drops this session's cached mention and new-notice entries without reloading the
            // caches.
            if (!(NSMessageManger.getInstance().mentionGroupHashmap == null || NSMessageManger.getInstance().mentionGroupHashmap.size() <= 0)) {
                if (NSMessageManger.getInstance().mentionGroupHashmap.containsKey(sessionId)) {
                    NSMessageManger.getInstance().mentionGroupHashmap.remove(sessionId);
                }
            }

            if (!(NSMessageManger.getInstance().newGroupNoticeHashmap == null || NSMessageManger.getInstance().newGroupNoticeHashmap.size() <= 0)) {
                if (NSMessageManger.getInstance().newGroupNoticeHashmap.containsKey(sessionId)) {
                    NSMessageManger.getInstance().newGroupNoticeHashmap.remove(sessionId);
                }
            }

            String sql = "";
            long currentTimeMillis = System.currentTimeMillis();
            // Secret rows are only touched when not yet read, so each row's Extend10 keeps its
            // first read time and clearOverdueSecretMsg's countdown is not restarted; normal rows
            // get Read_status 2 across the whole inbox of the session. The same currentTimeMillis
            // goes into the stamp and into notifySessionReaded.
            if (isSecretChat) {
                sql = "UPDATE " + "NSSECRET_IMCOMM_NORMAL_MESSAGE" + " SET "
                        + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "='2' , "
                        + NSSecretIMCommNormalMessageDao.Properties.Extend10.columnName + "='" + currentTimeMillis + "' WHERE "
                        + NSSecretIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                        + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "!='2' and "
                        + NSSecretIMCommNormalMessageDao.Properties.Box_type.columnName + "='1'";
            } else {
                sql = "UPDATE " + "NSIMCOMM_NORMAL_MESSAGE" + " SET "
                        + NSIMCommNormalMessageDao.Properties.Read_status.columnName + "='2' WHERE "
                        + NSIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                        + NSIMCommNormalMessageDao.Properties.Box_type.columnName + "='1'";
            }
            processexecSQL(sql);

            notifySessionReaded(sessionId, currentTimeMillis, messageId, 1);
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * Wraps one user's read position in a single-element NSGetGroupReadUsersRsp list so the group
     * manager's batch update can be reused, then notifies with type 2. It does not check
     * NSGlobal.inInit.
     */
    public void processGroupReceiveNewMessageUserRead(long sessionId, long userId, long messageId, long timestamp) {
        List<NSGetGroupReadUsersRsp> readUsersRsps = new ArrayList<>();
        NSGetGroupReadUsersRsp getGroupReadUsersRsp = new NSGetGroupReadUsersRsp();
        getGroupReadUsersRsp.setGroupid(sessionId);
        getGroupReadUsersRsp.setTimestamp(timestamp);
        List<NSGroupReadUsersInfo> nsGroupReadUsersInfos = new ArrayList<>();
        NSGroupReadUsersInfo nsGroupReadUsersInfo = new NSGroupReadUsersInfo();
        nsGroupReadUsersInfo.setAccountid(userId);
        nsGroupReadUsersInfo.setMsgid(messageId);
        nsGroupReadUsersInfos.add(nsGroupReadUsersInfo);
        getGroupReadUsersRsp.setUsersInfo(nsGroupReadUsersInfos);
        readUsersRsps.add(getGroupReadUsersRsp);
        NSGroupSqlManager.getInstance().changeGroupReadUsers(readUsersRsps);

        long currentTimeMillis = System.currentTimeMillis();
        notifySessionReaded(sessionId, currentTimeMillis, messageId, 2);
    }

    /**
     * Marks this session's sent rows (Box_type 2) with Msgid at most msgid as read; msgid 120
     * marks sent messages 100 and 120 but not 130. userId is not part of the SQL.
     */
    public void receiverSelMsgReadByNewMessage(long userId, long sessionId, long msgid) {
        try {
            if (!NSGlobal.inInit) {
                return;
            }

            String sql = "";
            long currentTimeMillis = System.currentTimeMillis();
            if (isSecretChat) {
                sql = "UPDATE " + "NSSECRET_IMCOMM_NORMAL_MESSAGE" + " SET "
                        + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "='2' , "
                        + NSSecretIMCommNormalMessageDao.Properties.Extend10.columnName + "='" + currentTimeMillis + "' WHERE "
                        + NSSecretIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + msgid + "' and "
                        + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "!='2' and "
                        + NSSecretIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                        + NSSecretIMCommNormalMessageDao.Properties.Box_type.columnName + "='2'";
            } else {
                sql = "UPDATE " + "NSIMCOMM_NORMAL_MESSAGE" + " SET "
                        + NSIMCommNormalMessageDao.Properties.Read_status.columnName + "='2' WHERE "
                        + NSIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + msgid + "' and "
                        + NSSecretIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                        + NSSecretIMCommNormalMessageDao.Properties.Box_type.columnName + "='2'";
            }

            processexecSQL(sql);

            notifySessionReaded(sessionId, currentTimeMillis, msgid, 2);

            if (isSecretChat) {
                NSSecretIMessageSqlManager.getInstance().processOnClickSecretChatMaxUnReadMsgId(4);
            }
        } catch (Exception e) {
            NSLog.e(e);
        }
    }



    //更新会话中消息的已读状态
    public void receiverSelMsgRead(long userId, long sessionId, long msgId, long timestamp, int isGroup) {

        try {
            if (!NSGlobal.inInit) {
                return;
            }

            String sql = "";
            long currentTimeMillis = System.currentTimeMillis();
            // isGroup 1 goes to the group read-users path. Otherwise a receipt whose userId is the
            // current user marks this session's inbox rows read, and one whose sessionId is the
            // current user means peer userId has read, so the outbox rows of session userId are
            // marked.
            if (isGroup == 1) { //群发回执
                processGroupReceiveNewMessageUserRead(sessionId, userId, msgId, timestamp);
            } else {
                if (userId == NSIMCommService.getInstance().getUserId())
                {
                    // LOCMAX_MESSAGEID is raised only when msgId exceeds both the stored value and
                    // the local max Msgid: with stored 100 and local 120, msgId 130 is saved but
                    // 110 is not.
                    long locMaxMessageId = NSSystemConfig.instance().getLongConfig(NSSystemConfig.SysCfgItems.LOCMAX_MESSAGEID);
                    long maxMsgId = getMaxmsgId();
                    //先保存最大Id
                    if (msgId > locMaxMessageId && msgId > maxMsgId) {
                        NSSystemConfig.instance().setLongConfig(NSSystemConfig.SysCfgItems.LOCMAX_MESSAGEID, msgId);
                    }
                    if (isSecretChat) {
                        sql = "UPDATE " + "NSSECRET_IMCOMM_NORMAL_MESSAGE" + " SET "
                                + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "='2' , "
                                + NSSecretIMCommNormalMessageDao.Properties.Extend10.columnName + "='" + currentTimeMillis + "' WHERE "
                                + NSSecretIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + msgId + "' and "
                                + NSSecretIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                                + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "!='2' and "
                                + NSSecretIMCommNormalMessageDao.Properties.Box_type.columnName + "='1'";
                    } else {
                        sql = "UPDATE " + "NSIMCOMM_NORMAL_MESSAGE" + " SET "
                                + NSIMCommNormalMessageDao.Properties.Read_status.columnName + "='2' WHERE "
                                + NSIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + msgId + "' and "
                                + NSIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                                + NSIMCommNormalMessageDao.Properties.Box_type.columnName + "='1'";
                    }

                    // The unread count is recomputed from the message table right after the
                    // update, before the conversation list is notified.
                    processexecSQL(sql);
                    changeSessionUnreadCount(sessionId);
                    if (isSecretChat) {
                        NSSecretConversationSqlManager.getInstance().notifyChanged(sessionId, false);
                    } else {
                        NSConversationSqlManager.getInstance().notifyChanged(sessionId, false);
                    }
                } else if (sessionId == NSIMCommService.getInstance().getUserId())
                {
                    // In secret mode rows with Send_status -1 stay unread, as in
                    // processMessageReadedTimes.
                    if (isSecretChat) {
                        sql = "UPDATE " + "NSSECRET_IMCOMM_NORMAL_MESSAGE" + " SET "
                                + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "='2' , "
                                + NSSecretIMCommNormalMessageDao.Properties.Extend10.columnName + "='" + currentTimeMillis + "' WHERE "
                                + NSSecretIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + msgId + "' and "
                                + NSSecretIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + userId + "' and "
                                + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "!='2' and "
                                + NSSecretIMCommNormalMessageDao.Properties.Send_status.columnName + "!='-1' and "
                                + NSSecretIMCommNormalMessageDao.Properties.Box_type.columnName + "='2'";
                    } else {
                        sql = "UPDATE " + "NSIMCOMM_NORMAL_MESSAGE" + " SET "
                                + NSIMCommNormalMessageDao.Properties.Read_status.columnName + "='2' WHERE "
                                + NSIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + msgId + "' and "
                                + NSIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + userId + "' and "
                                + NSIMCommNormalMessageDao.Properties.Box_type.columnName + "='2'";
                    }

                    processexecSQL(sql);

                    notifySessionReaded(userId, currentTimeMillis, msgId, 2);
                }

                // Runs for any non-group receipt in secret mode, even when neither id matched the
                // current user.
                if (isSecretChat) {
                    NSSecretIMessageSqlManager.getInstance().processOnClickSecretChatMaxUnReadMsgId(4);
                }


            }
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * 批量更新会话中自己消息的已读状态
     *
     * @param inboxMaxMsgIdList   对方最大消息Id已读，更新我的收件箱
     * @param outboxLocMaxMsgList 对方发给我的最大已读消息Id，更新我的发件箱的未读
     */
    public void processMessageReadedTimes(List<Long> sessionIdList, List<Long> inboxMaxMsgIdList, List<Long> outboxLocMaxMsgList) {
        try {
            if (!NSGlobal.inInit) {
                return;
            }
            String sql = "";
            long currentTimeMillis = System.currentTimeMillis();
            // The three lists are matched by index: entry i of each belongs to
            // sessionIdList.get(i). A missing entry in a shorter list or a value of 0 or less
            // skips that part. Example: sessions [7, 9], inbox [50], outbox [0, 80] mark session
            // 7's inbox up to 50 and session 9's outbox up to 80, and touch nothing else.
            for (int i = 0; i < sessionIdList.size(); i++) {
                long sessionId = sessionIdList.get(i);
                if (inboxMaxMsgIdList != null && inboxMaxMsgIdList.size() > i) { //收件箱未读
                    // Each part has its own try, so one failing statement does not stop the
                    // remaining sessions; only the inbox part recounts unread, since
                    // changeSessionUnreadCount counts Box_type 1 rows only.
                    try {
                        long inboxMaxMsgId = inboxMaxMsgIdList.get(i);
                        if (inboxMaxMsgId > 0) {
                            // Secret rows also get Extend10 = now and Extend13 = 1, which hides
                            // them from getPersonMessageList and lets clearOverdueSecretMsg delete
                            // them after defaultDestroySecretChatTime.
                            if (isSecretChat) {
                                sql = "UPDATE " + "NSSECRET_IMCOMM_NORMAL_MESSAGE" + " SET "
                                        + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "='" + 2 + "' , "
                                        + NSSecretIMCommNormalMessageDao.Properties.Extend10.columnName + "='" + currentTimeMillis + "' , "
                                        + NSSecretIMCommNormalMessageDao.Properties.Extend13.columnName + "='" + 1 + "' WHERE "
                                        + NSSecretIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + inboxMaxMsgId + "' and "
                                        + NSSecretIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                                        + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "!='" + 2 + "' and "
                                        + NSSecretIMCommNormalMessageDao.Properties.Box_type.columnName + "='" + 1 + "'";
                            } else {
                                sql = "UPDATE " + "NSIMCOMM_NORMAL_MESSAGE" + " SET "
                                        + NSIMCommNormalMessageDao.Properties.Read_status.columnName + "='" + 2 + "' WHERE "
                                        + NSIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + inboxMaxMsgId + "' and "
                                        + NSIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                                        + NSIMCommNormalMessageDao.Properties.Box_type.columnName + "='" + 1 + "'";
                            }
                            processexecSQL(sql);

                            changeSessionUnreadCount(sessionId);
                        }
                    } catch (Exception e) {
                        NSLog.e(e);
                    }
                }
                if (outboxLocMaxMsgList != null && outboxLocMaxMsgList.size() > i) { //发件箱已读
                    try {
                        long outboxLocMaxMsgId = outboxLocMaxMsgList.get(i);
                        if (outboxLocMaxMsgId > 0) {
                            if (isSecretChat) {
                                sql = "UPDATE " + "NSSECRET_IMCOMM_NORMAL_MESSAGE" + " SET "
                                        + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "='" + 2 + "' , "
                                        + NSSecretIMCommNormalMessageDao.Properties.Extend10.columnName + "='" + currentTimeMillis + "' , "
                                        + NSSecretIMCommNormalMessageDao.Properties.Extend13.columnName + "='" + 1 + "' WHERE "
                                        + NSSecretIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + outboxLocMaxMsgId + "' and "
                                        + NSSecretIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                                        + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "!='" + 2 + "' and "
                                        + NSSecretIMCommNormalMessageDao.Properties.Send_status.columnName + "!='-1' and "
                                        + NSSecretIMCommNormalMessageDao.Properties.Box_type.columnName + "='" + 2 + "'";
                            } else {
                                sql = "UPDATE " + "NSIMCOMM_NORMAL_MESSAGE" + " SET "
                                        + NSIMCommNormalMessageDao.Properties.Read_status.columnName + "='" + 2 + "' WHERE "
                                        + NSIMCommNormalMessageDao.Properties.Msgid.columnName + "<='" + outboxLocMaxMsgId + "' and "
                                        + NSIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                                        + NSIMCommNormalMessageDao.Properties.Box_type.columnName + "='" + 2 + "'";
                            }
                            processexecSQL(sql);
                        }
                    } catch (Exception e) {
                        NSLog.e(e);
                    }
                }
            }

            // Both caches are rebuilt once after the loop, since any processed session may have
            // contained the cached mention or notice.
            loadSessionMentionMessage();
            loadSessionNewGroupNoticeMessage();
            if (isSecretChat) {
                NSSecretConversationSqlManager.getInstance().notifyDataChanged();
            } else {
                NSConversationSqlManager.getInstance().notifyDataChanged();
            }
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * Fetches one unread inbox row whose Extend1 is "1" (the mention flag processNotification also
     * checks), picked by Msgid order with limit 1, so the loop runs at most once: it clears or
     * creates NSMessageManger's map and leaves exactly that row under its session id. With no
     * match the map is left as it was.
     */
    public void loadSessionMentionMessage() {
        if (!NSGlobal.inInit) {
            return;
        }

        List<NSIMCommNormalMessage> imessageList = null;
        List<WhereCondition> conds = new ArrayList<WhereCondition>();
        if (isSecretChat) {
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Read_status.eq(1));
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Extend1.eq("1"));

            imessageList = queryAnd(NSSecretIMCommNormalMessageDao.Properties.Box_type.eq(1), conds
                    , NSSecretIMCommNormalMessageDao.Properties.Msgid, false, 1);
        } else {
            conds.add(NSIMCommNormalMessageDao.Properties.Read_status.eq(1));
            conds.add(NSIMCommNormalMessageDao.Properties.Extend1.eq("1"));

            imessageList = queryAnd(NSIMCommNormalMessageDao.Properties.Box_type.eq(1), conds
                    , NSIMCommNormalMessageDao.Properties.Msgid, false, 1);
        }

        if (imessageList != null && imessageList.size() > 0) {
            for (NSIMCommNormalMessage entrymessage : imessageList) {
                if (NSMessageManger.getInstance().mentionGroupHashmap != null) {
                    NSMessageManger.getInstance().mentionGroupHashmap.clear();
                } else {
                    NSMessageManger.getInstance().mentionGroupHashmap = new HashMap<>();
                }
                long sessionId = NSIMUtil.getSessionId(entrymessage);
                NSMessageManger.getInstance().mentionGroupHashmap.put(sessionId, entrymessage);
            }
        }
    }

    /**
     * Same pattern as loadSessionMentionMessage for unread group notices (type 32), leaving at
     * most one row in newGroupNoticeHashmap after a match.
     */
    public void loadSessionNewGroupNoticeMessage() {
        if (!NSGlobal.inInit) {
            return;
        }

        List<NSIMCommNormalMessage> imessageList = null;
        List<WhereCondition> conds = new ArrayList<WhereCondition>();
        if (isSecretChat) {
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Read_status.eq(1));
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Messagebodytype.eq(32));
            imessageList = queryAnd(NSSecretIMCommNormalMessageDao.Properties.Box_type.eq(1), conds
                    , NSSecretIMCommNormalMessageDao.Properties.Msgid, false, 1);
        } else {
            conds.add(NSIMCommNormalMessageDao.Properties.Read_status.eq(1));
            conds.add(NSIMCommNormalMessageDao.Properties.Messagebodytype.eq(32));
            imessageList = queryAnd(NSIMCommNormalMessageDao.Properties.Box_type.eq(1), conds
                    , NSIMCommNormalMessageDao.Properties.Msgid, false, 1);
        }

        if (imessageList != null && imessageList.size() > 0) {
            for (NSIMCommNormalMessage entrymessage : imessageList) {
                if (NSMessageManger.getInstance().newGroupNoticeHashmap != null) {
                    NSMessageManger.getInstance().newGroupNoticeHashmap.clear();
                } else {
                    NSMessageManger.getInstance().newGroupNoticeHashmap = new HashMap<>();
                }
                long sessionId = NSIMUtil.getSessionId(entrymessage);
                NSMessageManger.getInstance().newGroupNoticeHashmap.put(sessionId, entrymessage);
            }
        }
    }

    /**
     * 刷新IM消息列表和系统消息未读数
     */
    public void refreshImListSysmessageAndUnreadMessage() {
        // Requests read state, purges messages and conversations past the retention days, rebuilds
        // both caches and posts the system-message refresh; secret mode routes the conversation
        // purge and the refresh through the secret managers.
        NSImCoreHelperManger.getInstance().getSessionReadedRequest();
        deleteAllMessageFormTime(NSIMGlobal.imlocalmsgsavetime);
        loadSessionMentionMessage();
        loadSessionNewGroupNoticeMessage();
        if (isSecretChat) {
            NSSecretConversationSqlManager.getInstance().deleteAllMessageFormTime(NSIMGlobal.imlocalmsgsavetime);
            NSSecretIMessageSqlManager.getInstance().refreshSysMessage();
        } else {
            NSConversationSqlManager.getInstance().deleteAllMessageFormTime(NSIMGlobal.imlocalmsgsavetime);
            refreshSysMessage();
        }
    }

    // 清除过期的阅后即焚消息，返回是否有清除；sessionId小于等于0表示不限制会话
    public boolean clearOverdueSecretMsg(long sessionId) {
        // Deletes secret rows that are read (2), not failed (Send_status other than -1), flagged
        // Extend13 1 and stamped in Extend10 at or before now minus defaultDestroySecretChatTime.
        // If that time were 30,000 ms, a row stamped at T is removed by the first call at or after
        // T + 30,000. It uses the secret table's properties whatever isSecretChat is, and any
        // deletion triggers a rebuild of the secret conversations.
        long currentTimeMillis = System.currentTimeMillis();
        List<NSIMCommNormalMessage> deleteMessageList = null;
        List<WhereCondition> conds = new ArrayList<>();
        conds.add(NSSecretIMCommNormalMessageDao.Properties.Read_status.eq(2));
        conds.add(NSSecretIMCommNormalMessageDao.Properties.Send_status.notEq(-1));
        conds.add(NSSecretIMCommNormalMessageDao.Properties.Extend13.eq(1));

        if (sessionId > 0) {
            conds.add(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionId));
        }
        long delLine = currentTimeMillis - NSIMGlobal.defaultDestroySecretChatTime;//阅后即焚的过期时间点
        deleteMessageList = queryAnd(NSSecretIMCommNormalMessageDao.Properties.Extend10.le(delLine), conds, NSSecretIMCommNormalMessageDao.Properties.Time, false);
        if (deleteMessageList != null && deleteMessageList.size() > 0) {
            delete(deleteMessageList);
            updateSecretChatSession();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only in secret mode, refreshing every secret conversation with change type 1, since the
     * deleted rows may have been any session's preview.
     */
    private void updateSecretChatSession() {
        if (isSecretChat) {
            List<NSIThreadInfo> threadInfoList = NSSecretConversationSqlManager.getInstance().getAllSessionList();
            if (threadInfoList != null && threadInfoList.size() > 0) {
                for (NSIThreadInfo threadInfo : threadInfoList) {
                    NSSecretConversationSqlManager.getInstance().updateSessonByMessageChange(threadInfo.getThread_sessionId(), 1, false);
                }
            }
        }
    }

    //阅后即焚消息点击后处理未读消息ID
    public void processOnClickSecretChatMaxUnReadMsgId(int index) {
        // Expired secret rows are purged first so the max unread id below ignores them. Index 0
        // and 3 set both the old and new unread ids to the current max and store the click time;
        // 1, 2 and 4 update only the new id; any other value changes nothing but still posts the
        // event.
        clearOverdueSecretMsg(-1);

        // The tips info is changed in place and sent in the event, while the config entries
        // persist the same ids and time.
        NSSecretMsgTipsInfo info = NSIMGlobal.getInstance().LoadMsgTipsInfo();

        switch (index) {
            case 0:
            case 3: {
                long maxmsgId = getMaxmsgIdBySession(-1);
                info.setUnOldReadMsgId(maxmsgId);
                info.setNewUnReadMsgId(maxmsgId);
                long currentTimeMillis = System.currentTimeMillis();
                info.setLastClickTime(currentTimeMillis);
                NSSystemConfig.instance().setLongConfig(NSSystemConfig.SysCfgItems.LASTCLICKTIME, currentTimeMillis);
                NSSystemConfig.instance().setLongConfig(NSSystemConfig.SysCfgItems.UNOLDREADMSGID, maxmsgId);
                NSSystemConfig.instance().setLongConfig(NSSystemConfig.SysCfgItems.NEWUNREADMSGID, maxmsgId);
            }
            break;
            case 1:
            case 2: {
                long maxmsgId = getMaxmsgIdBySession(-1);
                info.setNewUnReadMsgId(maxmsgId);
                NSSystemConfig.instance().setLongConfig(NSSystemConfig.SysCfgItems.NEWUNREADMSGID, maxmsgId);
            }
            break;
            case 4: {
                long maxmsgId = getMaxmsgIdBySession(-1);
                info.setNewUnReadMsgId(maxmsgId);
                NSSystemConfig.instance().setLongConfig(NSSystemConfig.SysCfgItems.NEWUNREADMSGID, maxmsgId);
            }
            break;
        }
        // Posted sticky, so a tips view that subscribes later still receives the latest info.
        EventBus.getDefault().postSticky(new NSRefreshNewSecretMessageTipsEvent(info));
    }

    /**
     * 将会话的UnreadCount更新为该会话收件箱（Box_type = '1'）中未读（Read_status = '1'）消息的数量
     *
     * @param sessionId 指定会话
     */
    public void changeSessionUnreadCount(long sessionId) {
        // One statement recounts: UnreadCount becomes the number of inbox rows of the session with
        // Read_status 1, so three such rows give 3 whatever the previous value was.
        try {
            if (!NSGlobal.inInit) {
                return;
            }

            String sql = "";
            if (isSecretChat) {
                sql = "UPDATE " + "NSSECRET_ITHREAD_INFO" + " SET "
                        + NSSecretIThreadInfoDao.Properties.UnreadCount.columnName + " =(SELECT COUNT(*) FROM "
                        + "NSSECRET_IMCOMM_NORMAL_MESSAGE" + " WHERE " + NSSecretIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                        + NSSecretIMCommNormalMessageDao.Properties.Box_type.columnName + "='1'  and "
                        + NSSecretIMCommNormalMessageDao.Properties.Read_status.columnName + "='1' ) WHERE "
                        + NSSecretIThreadInfoDao.Properties.Thread_sessionId.columnName + " ='" + sessionId + "'";
            } else {
                sql = "UPDATE " + "NSITHREAD_INFO" + " SET "
                        + NSIThreadInfoDao.Properties.UnreadCount.columnName + " =(SELECT COUNT(*) FROM "
                        + "NSIMCOMM_NORMAL_MESSAGE" + " WHERE " + NSIMCommNormalMessageDao.Properties.SessionId.columnName + "='" + sessionId + "' and "
                        + NSIMCommNormalMessageDao.Properties.Box_type.columnName + "='1'  and "
                        + NSIMCommNormalMessageDao.Properties.Read_status.columnName + "='1' ) WHERE "
                        + NSIThreadInfoDao.Properties.Thread_sessionId.columnName + " ='" + sessionId + "'";
            }

            processexecSQL(sql);
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    public void clearAllMessage() {
        try {
            if (!NSGlobal.inInit) {
                return;
            }

            // Deletes every row through the DAO, then notifies observers with session id -1.
            deleteAll();
            notifyDeleteChanged(-1);
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * Own messages from the CAS_IM app are ignored, and with a PC online and mute both set nothing
     * happens. Otherwise a broadcast is sent only while the app is not in the foreground and push
     * is permitted, and ring or vibration is tried afterwards, which acts only in the foreground,
     * so in one call the two outputs normally exclude each other.
     */
    public void processNotification(NSIMCommNormalMessage entrymessage, String appId, String title, String message, JSONObject content) {
        if (entrymessage.getSender() == NSIMGlobal.getInstance().getmAccountid() && appId.equals(NSSysappType.CAS_IM.getSysappType())) {
            return;
        }
        NSUserStatusInfo userStatusInfo = NSIMGlobal.getInstance().getStatusInfo();
        if (userStatusInfo != null && userStatusInfo.getPc()
                == 1 && userStatusInfo.getMute() == 1) {//电脑在线且并忽略通知免打扰同时开启，不发通知
        } else {
            if (NSIMUtil.isRunningForeground()) {

            } else {
                if (checkNotificationPermission()) {
                    // For CAS_IM messages the title and text are built here; other app ids keep
                    // the caller's content object and only get the broadcast.
                    if (appId.equals(NSSysappType.CAS_IM.getSysappType())) {
                        StringBuffer atmessage = new StringBuffer();
                        // Blocked groups return early unless the message mentions the user, in
                        // which case atmessage holds the mention text that replaces the content
                        // below.
                        if (!checkGroupStatusNotification(entrymessage, atmessage)) {
                            return;
                        }
                        // Secret chats always use fixed strings, so neither message text nor the
                        // sender appears in the notification.
                        if (isSecretChat) {
                            message = NSIMUtil.getString(R.string.ns_im_secret_message_notification);
                            title = NSIMUtil.getString(R.string.ns_im_secretchat);
                        } else {
                            if (NSIMStringUtils.isEmpty(title)) {
                                title = entrymessage.getSendername();
                            }

                            if (NSIMStringUtils.isEmpty(message)) {
                                message = getNotificationContent(entrymessage);
                            }

                            // Group notifications use the group name as title and prefix the
                            // sender: "S:hello" for text, no colon for group notices (type 32),
                            // whose text is joined straight to the sender name; a mention (Extend1
                            // "1") replaces the text with the mentioned string instead.
                            if (entrymessage.getIsgroup() == 1) {
                                title = entrymessage.getReceivername();
                                if (NSIMStringUtils.areNotEmpty(entrymessage.getExtend1()) && entrymessage.getExtend1().equals("1")) {
                                    message = NSIMUtil.getString(R.string.ns_im_mentioned_notify_content, entrymessage.getSendername());
                                }else {
                                    if (entrymessage.getMessagebodytype() == 32) {
                                        message = entrymessage.getSendername() + message;
                                    }else {
                                        message = entrymessage.getSendername() + ":" + message;
                                    }
                                }
                            }
                        }

                        if (content == null) {
                            content = NSIMJsonUtil.string2JsonObject("");
                        }

                        // The payload gets title, content and type; a non-empty atmessage takes
                        // precedence over message.
                        NSIMJsonUtil.putString(content, "title", title);
                        if (NSIMStringUtils.areNotEmpty(atmessage.toString())) {
                            NSIMJsonUtil.putString(content, "content", atmessage.toString());
                        } else {
                            NSIMJsonUtil.putString(content, "content", message);
                        }
                        NSIMJsonUtil.putString(content, "type", appId);
                    }

                    // The action is the app's own package name plus a fixed suffix;
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get it too.
                    Intent intent = new Intent();
                    intent.setAction(NSIMGlobal.getInstance().getContext().getPackageName() + ".action.show_notification");
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.putExtra(EXTRA_MESSAGE_CONTENT,content.toString());
                    NSIMUtil.sendBroadcastCompat(NSIMGlobal.getInstance().getContext(),intent);
                }
            }
            processNewMessageRingAndVibrate(entrymessage);
        }
    }

    /**
     * Without OA settings notifications are allowed; with them push must be on and the current
     * time outside the avoid window.
     */
    private boolean checkNotificationPermission() {
        if (NSGlobal.getInstance().getOaSetInfo() != null) {
            if (!NSGlobal.getInstance().getOaSetInfo().isPush()) {
                return false;
            } else {
                return !isInPushAvoidTime();
            }
        }

        return true;
    }

    /**
     * Times are packed as hour * 100 + minute, so 22:30 is 2230. Equal start and end means no
     * window. When start > end the window wraps midnight: 2200 to 0700 covers 2330 and 0600 but
     * not 1230. Otherwise it is a plain range: 1200 to 1400 covers 1300. Both ends are inclusive,
     * and missing settings or a disabled avoid flag return false.
     */
    private boolean isInPushAvoidTime() {
        if (NSGlobal.getInstance().getOaSetInfo() != null) {

            NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
            if (oainfo.isPushAvoid()) {
                int startHourInt = oainfo.getPushStartHour();
                int startMinuteInt = oainfo.getPushStartMinute();
                int endHourInt = oainfo.getPushEndHour();
                int endMinuteInt = oainfo.getPushEndMinute();

                int startTime = startHourInt * 100 + startMinuteInt;
                int endTime = endHourInt * 100 + endMinuteInt;
                if (startTime == endTime) {
                    return false;
                }

                Date date = new Date();
                int curHour = NSDateUtil.getHour(date);
                int curMin = NSDateUtil.getMinute(date);

                int curTime = curHour * 100 + curMin;

                if (startTime > endTime) {
                    if (curTime < startTime && curTime > endTime) {
                        return false;
                    }
                } else {
                    if (curTime < startTime || curTime > endTime) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    private boolean checkGroupStatusNotification(NSIMCommNormalMessage entrymessage, StringBuffer atmessage) {
        long sessionId = NSIMUtil.getSessionId(entrymessage);
        if (entrymessage.getIsgroup() == 1) {
            NSGroupInfo groupInfo = NSGroupSqlManager.getInstance().getGroupInfoById(sessionId);
            if (groupInfo != null && groupInfo.getBlockstatus() == 1) {
                if (!(NSIMStringUtils.areNotEmpty(entrymessage.getExtend1()) && entrymessage.getExtend1().equals("1"))) {
                    return false;
                } else {
                    atmessage.append(NSIMUtil.getString(R.string.ns_im_mentioned_notify_content, entrymessage.getSendername()));
                }
            }
        }
        return true;
    }

    /**
     * Acts only in the foreground, outside the avoid window, not for the session recorded in
     * currentSession and not for blocked groups unless mentioned. Ring and vibration are throttled
     * separately by TIME_SLOP; each timestamp is refreshed on every message even when suppressed,
     * so messages arriving less than a second apart stay silent until a full second passes between
     * two of them.
     */
    private void processNewMessageRingAndVibrate(NSIMCommNormalMessage entrymessage) {
        if (NSIMUtil.isRunningForeground()) {

        } else {
            return;
        }

        if (isInPushAvoidTime()) {
            return;
        }

        long sessionId = NSIMUtil.getSessionId(entrymessage);
        if (currentSession != -1 && currentSession == sessionId) {
            return;
        }

        StringBuffer atmessage = new StringBuffer();
        if (!checkGroupStatusNotification(entrymessage, atmessage)) {
            return;
        }

        try {
            if (NSGlobal.getInstance().getOaSetInfo() != null) {
                NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
                long curTimeStamp = System.currentTimeMillis();

                if (oainfo.isVoice()) {
                    if (lastRingTimestamp == 0) {
                        ring(NSSDKApplication.getApplicationContext());
                    } else {
                        if (curTimeStamp - lastRingTimestamp > TIME_SLOP) {
                            ring(NSSDKApplication.getApplicationContext());
                        }
                    }

                    lastRingTimestamp = curTimeStamp;
                }

                if (oainfo.isVibration()) {
                    if (lastVibrateTimestamp == 0) {
                        Vibrate(NSSDKApplication.getApplicationContext(), 200);
                    } else {
                        if (curTimeStamp - lastVibrateTimestamp > TIME_SLOP) {
                            Vibrate(NSSDKApplication.getApplicationContext(), 200);
                        }
                    }

                    lastVibrateTimestamp = curTimeStamp;
                }
            }
        } catch (IOException e) {
            NSLog.e(e);
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * Plays the default notification tone once through a new MediaPlayer that releases itself on
     * completion; prepare is synchronous and may throw, and processNewMessageRingAndVibrate logs
     * the failure.
     */
    public static void ring(Context ctx) throws Exception,
            IOException {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(ctx, uri);
        final AudioManager audioManager = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);

        // The tone is prepared and started only when the notification stream volume is non-zero.
        // Otherwise the MediaPlayer is released without being started.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mMediaPlayer.start();
        } else {
            mMediaPlayer.release();
        }
    }

    /**
     * Vibrates once for the given milliseconds; callers here pass 200.
     */
    public static void Vibrate(final Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * Maps a body type to preview text: 2 and 27 image, 3 and 16 file, 4 voice, 13 video, 15 big
     * video, 5 location, 28 app message with the app name from its parsed content, 29 card, 30
     * link, 32 group notice, 1 the message text itself; any other type gives an empty string.
     */
    public String getNotificationContent(NSIMCommNormalMessage entrymessage) {
        String message = "";
        if (entrymessage.getMessagebodytype() == 2 || entrymessage.getMessagebodytype() == 27) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_image);
        } else if (entrymessage.getMessagebodytype() == 4) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_voice);
        } else if (entrymessage.getMessagebodytype() == 3) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_file);
        } else if (entrymessage.getMessagebodytype() == 13) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_video);
        } else if (entrymessage.getMessagebodytype() == 15) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_bigvideo);
        } else if (entrymessage.getMessagebodytype() == 5) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_location);
        } else if (entrymessage.getMessagebodytype() == 16) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_file);
        } else if (entrymessage.getMessagebodytype() == 28) {
            NSAppmsgContent appMsg = NSContentParser.getAppmsgContent(entrymessage);
            message = NSIMUtil.getString(R.string.ns_im_messagetype_appmsg, appMsg.getAppname());
        } else if (entrymessage.getMessagebodytype() == 29) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_vcard);
        } else if (entrymessage.getMessagebodytype() == 30) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_linkmsg);
        } else if (entrymessage.getMessagebodytype() == 32) {
            message = NSIMUtil.getString(R.string.ns_im_messagetype_groupnotice);
        } else if (entrymessage.getMessagebodytype() == 1) {
            message = entrymessage.getContent();
        }

        return message;
    }

    //按时间删除消息
    public void deleteAllMessageFormTime(int intervaltime) {
        // intervaltime counts days; -1 or less disables the purge. The cut-off is today's local
        // midnight minus intervaltime - 1 days: 1 deletes rows with Time up to today's midnight, 3
        // up to midnight two days ago, and 0 reaches tomorrow's midnight. Time is compared as
        // epoch milliseconds.
        if (intervaltime <= -1) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);

        long targettime = c.getTimeInMillis() - (86400000L * (intervaltime - 1));
        deleteAllDataFormTime(targettime);
    }

    /**
     * A query first checks for matching rows so the raw DELETE and detachAll run only when
     * something will be removed; detachAll keeps greenDAO's cached entities from outliving the
     * deleted rows.
     */
    public void deleteAllDataFormTime(long time) {
        try {
            if (!NSGlobal.inInit) {
                return;
            }

            if (isSecretChat) {
                List<NSIMCommNormalMessage> dataList = query(NSSecretIMCommNormalMessageDao.Properties.Time.le(time));
                if (dataList != null && dataList.size() > 0) {
                    String sql = "DELETE FROM NSSECRET_IMCOMM_NORMAL_MESSAGE WHERE " + NSSecretIMCommNormalMessageDao.Properties.Time.columnName + "<='" + time + "'";
                    processexecSQL(sql);
                    detachAll();
                }
            } else {
                List<NSIMCommNormalMessage> dataList = query(NSIMCommNormalMessageDao.Properties.Time.le(time));
                if (dataList != null && dataList.size() > 0) {
                    String sql = "DELETE FROM NSIMCOMM_NORMAL_MESSAGE WHERE " + NSIMCommNormalMessageDao.Properties.Time.columnName + "<='" + time + "'";
                    processexecSQL(sql);
                    detachAll();
                }
            }
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * 删除指定消息
     */
    public void deleteMessage(List<NSIMCommNormalMessage> entrylist, long sessionId, boolean isupinboxmaxid) {
        // Deletes through the DAO, which also removes the entities from greenDAO's cache, unlike
        // the raw SQL paths; observers hear of it only when isupinboxmaxid is true and the comm
        // service exists.
        try {
            if (!NSGlobal.inInit) {
                return;
            }

            delete(entrylist);

            if (isupinboxmaxid && NSIMCommService.getInstance() != null) {
                notifyChanged(sessionId, false);
            }
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    public NSIMCommNormalMessage getFirstUnreadMsg(long sessionId) {
        if (!NSGlobal.inInit) {
            return null;
        }

        // One unread inbox row of the session, picked by Msgid with the flag true and limit 1, the
        // opposite flag from getMaxmsgIdBySession; null when none matches.
        List<NSIMCommNormalMessage> entrymessageList = null;
        List<WhereCondition> conds = new ArrayList<WhereCondition>();
        if (isSecretChat) {
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Read_status.eq(1));
            conds.add(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionId));
            entrymessageList = queryAnd(NSSecretIMCommNormalMessageDao.Properties.Box_type.eq(1), conds
                    , NSSecretIMCommNormalMessageDao.Properties.Msgid, true, 1);
        } else {
            conds.add(NSIMCommNormalMessageDao.Properties.Read_status.eq(1));
            conds.add(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionId));

            entrymessageList = queryAnd(NSIMCommNormalMessageDao.Properties.Box_type.eq(1), conds
                    , NSIMCommNormalMessageDao.Properties.Msgid, true, 1);
        }

        if (entrymessageList != null && entrymessageList.size() > 0) {
            return entrymessageList.get(0);
        }
        return null;
    }

    public long sumUnreadMsgCount(long sessionId) {
        if (!NSGlobal.inInit) {
            return 0;
        }

        // Counts unread inbox rows of the session, leaving out revoke notices (Mime "revise") even
        // if their Read_status were 1; returns 0 while uninitialized.
        long unreadcount = 0;
        List<WhereCondition> conds = new ArrayList<WhereCondition>();
        if (isSecretChat) {
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Read_status.eq(1));
            conds.add(NSSecretIMCommNormalMessageDao.Properties.SessionId.eq(sessionId));
            conds.add(NSSecretIMCommNormalMessageDao.Properties.Mime.notEq("revise"));

            unreadcount = queryCount(NSSecretIMCommNormalMessageDao.Properties.Box_type.eq(1), conds);
        } else {
            conds.add(NSIMCommNormalMessageDao.Properties.Read_status.eq(1));
            conds.add(NSIMCommNormalMessageDao.Properties.SessionId.eq(sessionId));
            conds.add(NSIMCommNormalMessageDao.Properties.Mime.notEq("revise"));

            unreadcount = queryCount(NSIMCommNormalMessageDao.Properties.Box_type.eq(1), conds);
        }

        return unreadcount;
    }
}
