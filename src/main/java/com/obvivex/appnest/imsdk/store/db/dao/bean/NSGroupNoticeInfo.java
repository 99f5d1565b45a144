/*
 * greenDAO entity for one group notice. It holds the notice's text id, group, title, body,
 * creator, time and a read flag. It only holds values, and greenDAO maps each field to a column.
 */
package com.obvivex.appnest.imsdk.store.db.dao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A notice of a group: a row of NSGROUP_NOTICE_INFO.
 */
@Entity
public class NSGroupNoticeInfo {
    /**
     * Local row key, null until insert. It is separate from noticeid.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Text id, the same field name that NSGroupNoticeContent reads from a notice message.
     */
    private String noticeid;
    /**
     * Group the notice belongs to.
     */
    private long groupid;
    private String title;
    private String content;
    private long creater;
    private long time;
    /**
     * Primitive int, so a new row starts at 0 until set.
     */
    private int readStatus;

    public NSGroupNoticeInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(String noticeid) {
        this.noticeid = noticeid;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreater() {
        return creater;
    }

    public void setCreater(long creater) {
        this.creater = creater;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

}
