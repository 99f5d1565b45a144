package com.obvivex.appnest.imsdk.store.db.dao.bean;

/**
 * A request for the read state of one group since a time.
 */
public class NSGroupReadInfo {
    private long groupid;
    private long timestamp;

    /**
     * Leaves groupid and timestamp at 0; set both before use.
     */
    public NSGroupReadInfo() {
    }

    public NSGroupReadInfo(long groupid, long timestamp) {
        this.groupid = groupid;
        this.timestamp = timestamp;
    }

    public long getGroupid() { return groupid; }

    public void setGroupid(long groupid) { this.groupid = groupid; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
