/*
 * Only circleid and type reach the JSON body; the circle info is excluded by annotations on its
 * accessors, because fastjson reads and writes private fields through getters and setters.
 */
package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.entity.NSCircleInfo;

import java.io.Serializable;

/**
 * Body of the follow request: type 1 follows, 0 unfollows. The circle info stays on the client.
 */
public class NSCircleFollowReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "circleid")
    private String circleId;

    /**
     * A type that is never set is sent as 0, which the class comment gives as unfollow.
     */
    @JSONField(name = "type")
    private int type;

    private NSCircleInfo circleInfo;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both accessors carry the exclusion: the getter keeps the field out of writing and the setter
     * keeps it out of parsing.
     */
    @JSONField(serialize = false, deserialize = false)
    public NSCircleInfo getCircleInfo() {
        return circleInfo;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setCircleInfo(NSCircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }
}
