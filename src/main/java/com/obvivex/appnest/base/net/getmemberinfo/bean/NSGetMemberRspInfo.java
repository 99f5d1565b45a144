/*
 * Holds one member's detail as fastjson maps it from replies, and is kept as a page bundle. JSON
 * keys map to fields through the JSONField names, while keyword is skipped in both directions.
 * equals and hashCode both go through identity, so hash sets and maps treat records of one person
 * as one entry even when their other fields differ.
 */
package com.obvivex.appnest.base.net.getmemberinfo.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSUserParam;

import java.util.List;

/**
 * Detail of one member (member detail reply, one entry of the batch lookup). Also handed to pages
 * as their bundle. Two members are the same person when their login ids match; a member without
 * a login id is identified by its IM account.
 */
public class NSGetMemberRspInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /** Client-side: search text that found this member, not part of the reply. */
    @JSONField(serialize = false, deserialize = false)
    public String keyword;

    @JSONField(name = "loginid")
    private String loginId;
    /**
     * A primitive, so a reply without imaccount gives 0.
     */
    @JSONField(name = "imaccount")
    private long imAccount;
    @JSONField(name = "uuid")
    private String uuid;
    @JSONField(name = "username")
    private String username;
    @JSONField(name = "nickname")
    private String nickname;
    @JSONField(name = "jianpin")
    private String jianPin;
    @JSONField(name = "photoid")
    private String photoId;
    @JSONField(name = "signature")
    private String signature;
    @JSONField(name = "positionlevel")
    private int positionLevel;
    /** 1 when the member is a starred contact of the user. */
    @JSONField(name = "star")
    private int star;
    @JSONField(name = "fromgroup")
    private int fromGroup;
    /**
     * Either list may be null when the reply lacks its key.
     */
    @JSONField(name = "departments")
    private List<NSDepartmentInfo> departments;
    @JSONField(name = "userparams")
    private List<NSUserParam> userParams;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getJianPin() {
        return jianPin;
    }

    public void setJianPin(String jianPin) {
        this.jianPin = jianPin;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getPositionLevel() {
        return positionLevel;
    }

    public void setPositionLevel(int positionLevel) {
        this.positionLevel = positionLevel;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getFromGroup() {
        return fromGroup;
    }

    public void setFromGroup(int fromGroup) {
        this.fromGroup = fromGroup;
    }

    public List<NSDepartmentInfo> getDepartments() {
        return departments;
    }

    public void setDepartments(List<NSDepartmentInfo> departments) {
        this.departments = departments;
    }

    public List<NSUserParam> getUserParams() {
        return userParams;
    }

    public void setUserParams(List<NSUserParam> userParams) {
        this.userParams = userParams;
    }

    /**
     * Returns the login id when it is non-empty, else '#' plus the IM account. The mark keeps the
     * two kinds apart: login id "12345" gives "12345", while no login id with account 12345 gives
     * "#12345", so the two never match. An empty login id counts as missing, and two members
     * lacking both values both give "#0".
     */
    private String identity() {
        return TextUtils.isEmpty(loginId) ? "#" + imAccount : loginId;
    }

    /**
     * Accepts subclasses through instanceof and compares identities only, so a record with loginId
     * "a" equals another with loginId "a" and a different nickname.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NSGetMemberRspInfo)) {
            return false;
        }
        return identity().equals(((NSGetMemberRspInfo) o).identity());
    }

    /**
     * Built from the same identity as equals, which keeps the two consistent; changing loginId or
     * imAccount while the object sits in a hash set or map changes its hash and hides it there.
     */
    @Override
    public int hashCode() {
        return identity().hashCode();
    }
}
