/*
 * Response to the follow or unfollow circle call, message number 1822. It has no parseData
 * override, so only the base fields come from the reply. The three extra fields are filled through
 * setters by whoever sends the request and are read back when the response arrives.
 */
package com.obvivex.appnest.moments.network.rsp;

import com.obvivex.appnest.base.entity.NSCircleInfo;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 关注/取消关注圈子 Response (msg 1822)
 */
public class NSCircleFollowRsp extends NSBaseResponseMsg<String> {
    /** the following fields are set by the sender and carried back to it */
    private String currentCircleId;
    /**
     * Holds whatever value the sender stored; nothing in this class reads or interprets it.
     */
    private int followStatus;
    /**
     * A reference kept for the reply handler; it is not filled from the server's JSON.
     */
    private NSCircleInfo circleInfo;

    public String getCurrentCircleId() {
        return currentCircleId;
    }

    public void setCurrentCircleId(String currentCircleId) {
        this.currentCircleId = currentCircleId;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public NSCircleInfo getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(NSCircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    public NSCircleFollowRsp() {
        setMsgno(1822);
    }
}
