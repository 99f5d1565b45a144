/*
 * Holds one member as fastjson builds it from the lowercase keys userid, username, photoid and
 * nickname; being Serializable lets lists of it travel in the member page bundles.
 */
package com.obvivex.appnest.moments.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A member following a circle, as the circle members request returns it.
 */
public class NSFollowUser implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The member list compares this id with the owner id to mark or skip the owner, and a transfer
     * sends it as the new owner.
     */
    @JSONField(name = "userid")
    private String userId;
    @JSONField(name = "username")
    private String userName;
    @JSONField(name = "photoid")
    private String photoId;
    @JSONField(name = "nickname")
    private String nickname;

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

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
