package com.obvivex.appnest.imsdk.store.db.dao.bean;

/**
 * One member of a group and the newest message id it has read.
 */
public class NSGroupReadUsersInfo {
    /**
     * A plain holder, not a table row. Both fields are 0 until set.
     */
    private long accountid;
    private long msgid;

    public long getAccountid() { return accountid; }

    public void setAccountid(long accountid) { this.accountid = accountid; }

    public long getMsgid() { return msgid; }

    public void setMsgid(long msgid) { this.msgid = msgid; }
}
