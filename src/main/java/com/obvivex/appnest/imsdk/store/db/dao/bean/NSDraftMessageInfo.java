/*
 * greenDAO entity for one saved draft per row. The fields are plain getters and setters that
 * greenDAO fills from and writes to the table.
 */
package com.obvivex.appnest.imsdk.store.db.dao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Unsent text left in the input box of a chat: a row of NSDRAFT_MESSAGE_INFO.
 */
@Entity
public class NSDraftMessageInfo {
    /**
     * Local key, null until greenDAO inserts the row and SQLite assigns the next value.
     */
    @Id(autoincrement = true)
    private Long id;
    private long sessionId;
    private String content;
    private long time;
    private String extend;

    /**
     * Empty constructor, so a draft can be built first and filled by its setters.
     */
    public NSDraftMessageInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

}
