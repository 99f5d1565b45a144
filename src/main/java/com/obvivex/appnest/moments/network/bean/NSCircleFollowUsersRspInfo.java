/*
 * Holds the decoded reply to the circle members request: NSCircleFollowUsersRsp parses its JSON
 * body into this bean, and fastjson fills total and followUsers from the keys "total" and
 * "followusers".
 */
package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.moments.model.NSFollowUser;

import java.util.List;

import java.io.Serializable;

/**
 * Reply of the circle members request.
 */
public class NSCircleFollowUsersRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "total")
    private int total;

    /**
     * Stays null when the reply has no "followusers" key, and getFollowUsers hands out this same
     * list.
     */
    @JSONField(name = "followusers")
    private List<NSFollowUser> followUsers;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NSFollowUser> getFollowUsers() {
        return followUsers;
    }

    public void setFollowUsers(List<NSFollowUser> followUsers) {
        this.followUsers = followUsers;
    }
}
