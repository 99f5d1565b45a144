/*
 * Holds one contact parsed from JSON. equals and hashCode both use the key built by identity(), so
 * uuid, username and positionLevel play no part in equality. Two entries for the same login from
 * different lists therefore merge in a HashSet.
 */
package com.obvivex.appnest.base.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A contact as listed in departments and search results. Two members are the same person when
 * their login ids match; a member without a login id is identified by its IM account.
 */
public class NSMemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "loginid")
    private String loginId;
    /**
     * Primitive long: a missing imaccount key leaves 0.
     */
    @JSONField(name = "imaccount")
    private long imAccount;
    @JSONField(name = "uuid")
    private String uuid;
    @JSONField(name = "username")
    private String username;
    @JSONField(name = "positionlevel")
    private int positionLevel;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public long getImAccount() {
        return imAccount;
    }

    public void setImAccount(long imAccount) {
        this.imAccount = imAccount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getPositionLevel() {
        return positionLevel;
    }

    public void setPositionLevel(int positionLevel) {
        this.positionLevel = positionLevel;
    }

    /**
     * For example, loginId "alice" gives "alice", while a null or empty loginId with imAccount
     * 1024 gives "#1024". The '#' keeps that key apart from a loginId that is the digits "1024".
     * Two members with no loginId and no IM account both give "#0" and are equal.
     */
    private String identity() {
        return TextUtils.isEmpty(loginId) ? "#" + imAccount : loginId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NSMemberInfo)) {
            return false;
        }
        // identity() never returns null, so this comparison cannot throw.
        return identity().equals(((NSMemberInfo) o).identity());
    }

    @Override
    public int hashCode() {
        // Hashing the same key that equals compares keeps the two methods consistent.
        return identity().hashCode();
    }
}
