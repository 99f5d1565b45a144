package com.obvivex.appnest.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The author block returned with a member's article list (id and name). The server does not echo the user id,
 * so the caller stamps the requested id in with setUserId.
 */
public class NSUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Usually absent from the response, so null until the caller sets the requested id with
     * setUserId.
     */
    @JSONField(name = "userid")
    private String userId;
    @JSONField(name = "username")
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
