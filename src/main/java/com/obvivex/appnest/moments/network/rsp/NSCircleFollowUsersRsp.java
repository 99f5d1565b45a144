/*
 * Response to the circle members list call, message number 1823. parseData decodes the reply into
 * NSCircleFollowUsersRspInfo (total and member list). type, unfollow, circleId and circleOwnerId
 * are set by the caller before sending and travel with the response, so the handler knows which
 * list and circle the reply belongs to.
 */
package com.obvivex.appnest.moments.network.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.moments.network.bean.NSCircleFollowUsersRspInfo;

import org.json.JSONObject;

/**
 * 圈子成员列表 Response (msg 1823)
 */
public class NSCircleFollowUsersRsp extends NSBaseResponseMsg<String> {
    /**
     * Null until parseData receives a non-null object.
     */
    private NSCircleFollowUsersRspInfo mRspInfo;
    /** the following fields are set by the sender and carried back to it */
    private int type;
    /**
     * Defaults to false and the type field to 0, both Java field defaults, unless the sender sets
     * them.
     */
    private boolean unfollow;
    private String circleId;
    private String circleOwnerId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUnfollow() {
        return unfollow;
    }

    public void setUnfollow(boolean unfollow) {
        this.unfollow = unfollow;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleOwnerId() {
        return circleOwnerId;
    }

    public void setCircleOwnerId(String circleOwnerId) {
        this.circleOwnerId = circleOwnerId;
    }

    public NSCircleFollowUsersRsp() {
        setMsgno(1823);
    }

    public NSCircleFollowUsersRspInfo getCircleFollowUsersRspInfo() {
        return mRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        // Runs the base parsing first so the result fields are filled, then decodes the same
        // object again into the bean.
        super.parseData(jObj);
        // A null object leaves mRspInfo null, so getCircleFollowUsersRspInfo may return null even
        // after a reply.
        if (jObj != null) {
            mRspInfo = JSON.parseObject(jObj.toString(), NSCircleFollowUsersRspInfo.class);
        }
    }
}
