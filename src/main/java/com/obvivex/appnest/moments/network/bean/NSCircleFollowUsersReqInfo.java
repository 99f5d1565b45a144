/*
 * Only circleid is sent to the server; type, unfollow and ownerId have every accessor marked out
 * of JSON in both directions, so they exist only on this Java object.
 */
package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the circle members request. Type (0 member list, else owner transfer), unfollow and owner stay on the client.
 */
public class NSCircleFollowUsersReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "circleid")
    private String circleId;

    /**
     * Stays 0, the member list, unless it is set.
     */
    private int type;

    /**
     * False unless it is set.
     */
    private boolean unfollow;

    /**
     * Null unless it is set; an owner id is what the member page compares member ids against.
     */
    private String ownerId;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    @JSONField(serialize = false, deserialize = false)
    public int getType() {
        return type;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setType(int type) {
        this.type = type;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isUnfollow() {
        return unfollow;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setUnfollow(boolean unfollow) {
        this.unfollow = unfollow;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getOwnerId() {
        return ownerId;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
