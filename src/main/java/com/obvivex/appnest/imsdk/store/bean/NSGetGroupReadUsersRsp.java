/*
 * A holder for the server's answer about one group: each user's read position as of a timestamp.
 * It has only getters and setters.
 */
package com.obvivex.appnest.imsdk.store.bean;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupReadUsersInfo;

import java.util.List;

/**
 * Who has read a group up to which message, as of timestamp.
 */
public class NSGetGroupReadUsersRsp {
    private long groupid;
    private long timestamp;
    /**
     * Null until setUsersInfo is called.
     */
    private List<NSGroupReadUsersInfo> usersInfo;

    public long getGroupid() { return groupid; }

    public void setGroupid(long groupid) { this.groupid = groupid; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public List<NSGroupReadUsersInfo> getUsersInfo() { return usersInfo; }

    public void setUsersInfo(List<NSGroupReadUsersInfo> usersInfo) { this.usersInfo = usersInfo; }
}
