/*
 * greenDAO entity for one person in a group or in the account cache. It carries display names,
 * pinyin for search, department and position level. Two flags mark admin and creator. keyWord is
 * carried along for search display and never written to the table.
 */
package com.obvivex.appnest.imsdk.store.db.dao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A member of a group, or (groupid 0) the cached card of any IM account: names, pinyin, department, position level (extend12), extend3 ("0" = known to the server, "1" = unknown account) and the admin/creator flags. A row of NSGROUP_MEMBERS_INFO.
 */
@Entity
public class NSGroupMembersInfo {
    /**
     * Local row key, null until insert.
     */
    @Id(autoincrement = true)
    private Long id;
    /** 0 for the account cache, else the group */
    private long groupid;
    /**
     * Account of the person. The same account can appear in several rows, one per groupid.
     */
    private long memberid;
    private String username;
    /**
     * shortName and fullName are two separate display names, both stored as set with no fallback
     * between them.
     */
    private String shortName;
    private String fullName;
    /**
     * pinyinDesc and quanPin are two separate pinyin fields, both stored as given.
     */
    private String pinyinDesc;
    private String quanPin;
    private String departmentFullName;
    /** position level */
    private int extend12;
    /**
     * Kept as text, so its comparisons are with the strings "0" and "1", not numbers.
     */
    private String extend3;
    /**
     * Primitive booleans, so an unset flag reads false.
     */
    private boolean admin;
    private boolean creater;
    /**
     * Stored as set; nothing in this class updates it.
     */
    private long updateTime;

    /**
     * Empty constructor, so a row can be built and then filled by its setters.
     */
    public NSGroupMembersInfo() {
    }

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

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPinyinDesc() {
        return pinyinDesc;
    }

    public void setPinyinDesc(String pinyinDesc) {
        this.pinyinDesc = pinyinDesc;
    }

    public String getQuanPin() {
        return quanPin;
    }

    public void setQuanPin(String quanPin) {
        this.quanPin = quanPin;
    }

    public String getDepartmentFullName() {
        return departmentFullName;
    }

    public void setDepartmentFullName(String departmentFullName) {
        this.departmentFullName = departmentFullName;
    }

    public int getExtend12() {
        return extend12;
    }

    public void setExtend12(int extend12) {
        this.extend12 = extend12;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isCreater() {
        return creater;
    }

    public void setCreater(boolean creater) {
        this.creater = creater;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** search keyword to highlight, not stored */
    @org.greenrobot.greendao.annotation.Transient
    private transient String keyWord;

    /**
     * Null unless a search result set it. Marked transient for both Java and greenDAO, so it is
     * neither serialized nor stored.
     */
    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

}
