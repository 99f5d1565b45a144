package com.obvivex.appnest.imsdk.store.bean;

/**
 * Answer of the IM server to a group creation: the new group's id and name.
 */
public class NSCreateGroupRsp {
    /**
     * Plain holder: groupid is 0 and groupname is null until the reader sets them.
     */
    private long groupid;
    private String groupname;

    public long getGroupid() { return groupid; }

    public void setGroupid(long groupid) { this.groupid = groupid; }

    public String getGroupname() { return groupname; }

    public void setGroupname(String groupname) { this.groupname = groupname; }
}
