package com.obvivex.appnest.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The author block returned with a member's article list. The server does not echo the user id,
 * so the caller stamps the requested id in with setUserId.
 */
public class NSUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "userid")
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
