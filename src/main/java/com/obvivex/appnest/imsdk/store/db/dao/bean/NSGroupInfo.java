/*
 * greenDAO entity holding a group's name, creator, member count, block flag, member lists and read
 * state. The class only holds and returns values. Nothing here checks or keeps fields in step with
 * each other.
 */
package com.obvivex.appnest.imsdk.store.db.dao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A group chat as last synced from the IM server: a row of NSGROUP_INFO. admins/members are comma-separated account lists; readUsers is the JSON of the last read-receipt state.
 */
@Entity
public class NSGroupInfo {
    /**
     * Local row key, null before insert and distinct from groupid, the group's own id.
     */
    @Id(autoincrement = true)
    private Long id;
    private long groupid;
    private String name;
    /** account of the creator */
    private long creater;
    /**
     * Stored as set. Nothing here keeps it equal to the number of entries in members.
     */
    private int count;
    /** 1 = notifications of the group are blocked */
    private int blockstatus;
    private String admins;
    private String members;
    /**
     * Plain long, stored as set.
     */
    private long timestamp;
    private String readUsers;

    public NSGroupInfo() {
    }

    /**
     * Null for a group not yet inserted, since the key is a boxed Long.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreater() {
        return creater;
    }

    public void setCreater(long creater) {
        this.creater = creater;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBlockstatus() {
        return blockstatus;
    }

    public void setBlockstatus(int blockstatus) {
        this.blockstatus = blockstatus;
    }

    public String getAdmins() {
        return admins;
    }

    public void setAdmins(String admins) {
        this.admins = admins;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Raw JSON text, not parsed here; callers must decode it themselves.
     */
    public String getReadUsers() {
        return readUsers;
    }

    public void setReadUsers(String readUsers) {
        this.readUsers = readUsers;
    }

}
