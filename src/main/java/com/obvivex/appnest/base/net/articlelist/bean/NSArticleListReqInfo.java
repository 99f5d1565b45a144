package com.obvivex.appnest.base.net.articlelist.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the article list request: the articles of a circle (circleId), of a member (userId),
 * the user's favourites (type 1) or, with none of these, those of the circles the user follows;
 * one page older than timestamp (0 = the newest page).
 */
public class NSArticleListReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "circleid")
    private String circleId;
    @JSONField(name = "userid")
    private String userId;
    /**
     * A primitive long, so an unset value is 0 and asks for the newest page. For older pages, send
     * the timestamp from the previous reply.
     */
    @JSONField(name = "timestamp")
    private long timestamp;
    /**
     * A primitive int, so it is always serialized and is 0 when unset. 1 asks for favourites.
     */
    @JSONField(name = "type")
    private int type;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
