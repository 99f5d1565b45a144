package com.obvivex.appnest.imsdk.store.db.dao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One conversation (session) of the message list: a row of NSITHREAD_INFO. sessionType 0 = one-to-one (session id = the peer account), 1 = group (session id = the group id); the summary of the newest message, the unread count; extend1 "1" = someone @-mentioned me, extend2 "1" = new group notice, extend3 "0" = the time-limited superior chat is still open.
 */
@Entity
public class NSIThreadInfo {
    @Id(autoincrement = true)
    private Long id;
    /** the peer account or the group id */
    private long thread_sessionId;
    private String sessionName;
    /** 0 one-to-one, 1 group */
    private int sessionType;
    private Integer receiverPositionLevel;
    /** time (ms) of the newest message */
    private long dateTime;
    private int unreadCount;
    private long lastMsgId;
    private long lastSender;
    private String lastSenderName;
    private String lastMime;
    private int lastBodyType;
    /** text of the newest message as shown in the list */
    private String snippet;
    private int lastSendStatus;
    /** 1 = pinned */
    private int isTop;
    private String extend1;
    private String extend2;
    private String extend3;

    public NSIThreadInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getThread_sessionId() {
        return thread_sessionId;
    }

    public void setThread_sessionId(long thread_sessionId) {
        this.thread_sessionId = thread_sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public Integer getReceiverPositionLevel() {
        return receiverPositionLevel;
    }

    public void setReceiverPositionLevel(Integer receiverPositionLevel) {
        this.receiverPositionLevel = receiverPositionLevel;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getLastSender() {
        return lastSender;
    }

    public void setLastSender(long lastSender) {
        this.lastSender = lastSender;
    }

    public String getLastSenderName() {
        return lastSenderName;
    }

    public void setLastSenderName(String lastSenderName) {
        this.lastSenderName = lastSenderName;
    }

    public String getLastMime() {
        return lastMime;
    }

    public void setLastMime(String lastMime) {
        this.lastMime = lastMime;
    }

    public int getLastBodyType() {
        return lastBodyType;
    }

    public void setLastBodyType(int lastBodyType) {
        this.lastBodyType = lastBodyType;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public int getLastSendStatus() {
        return lastSendStatus;
    }

    public void setLastSendStatus(int lastSendStatus) {
        this.lastSendStatus = lastSendStatus;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

}
