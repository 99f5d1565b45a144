/*
 * Holds the logged-in user's profile as mapped from JSON by fastjson: each field's @JSONField name
 * gives its lowercase key, and department entries map into the nested Department type the same
 * way. Getters and setters are plain, except setPhotoId, which fires an avatar-change event when
 * the value actually changes.
 */
package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.event.NSMyAvatarEventDispatcher;

import java.util.List;

/**
 * @ Description 登录用户信息 (login "userinfo")
 *
 * imAccount and skey are the IM credentials, kept as strings. onwerDepartments (sic) lists the
 * departments the user belongs to.
 */
public class NSLoginUser {
    /**
     * Keys missing from the JSON leave the string fields null and positionLevel at 0.
     */
    @JSONField(name = "loginid")
    private String loginId;
    @JSONField(name = "username")
    private String userName;
    @JSONField(name = "nickname")
    private String nickName;
    @JSONField(name = "imaccount")
    private String imAccount;
    @JSONField(name = "skey")
    private String skey;
    @JSONField(name = "photoid")
    private String photoId;
    @JSONField(name = "useruuid")
    private String userUuid;
    @JSONField(name = "signature")
    private String signature;
    @JSONField(name = "orgname")
    private String orgName;
    /**
     * An int, so an absent key reads as 0, which cannot be told apart from a real level 0.
     */
    @JSONField(name = "positionlevel")
    private int positionLevel;
    /**
     * The JSON key is spelled the same way as the field, so renaming one without the other breaks
     * the mapping; the list is null when the key is absent.
     */
    @JSONField(name = "onwerdepartments")
    private List<Department> onwerDepartments;

    /**
     * A department of the user. departmentType is 0 for the main department and 1 for a secondary
     * one.
     */
    public static class Department {
        @JSONField(name = "departmentid")
        private String departmentId;
        @JSONField(name = "departmentname")
        private String departmentName;
        @JSONField(name = "departmenttype")
        private int departmentType;

        public String getDepartmentId() {
            return departmentId;
        }

        public void setDepartmentId(String departmentId) {
            this.departmentId = departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public int getDepartmentType() {
            return departmentType;
        }

        public void setDepartmentType(int departmentType) {
            this.departmentType = departmentType;
        }
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getPhotoId() {
        return photoId;
    }

    /**
     * A new photo id that differs from the old one is announced through
     * NSMyAvatarEventDispatcher, so every title bar showing the user's avatar reloads it.
     */
    public void setPhotoId(String photoId) {
        // The old value is captured before the assignment so the comparison sees the previous id,
        // and the event fires after it, so listeners that read getPhotoId get the new one.
        String old = this.photoId;
        this.photoId = photoId;
        // Null-safe comparison: "a" to "a" or null to null fires nothing; "a" to "b", null to "a"
        // or "a" to null fires once.
        if (photoId == null ? old != null : !photoId.equals(old)) {
            NSMyAvatarEventDispatcher.dispatchAvatarChange();
        }
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getPositionLevel() {
        return positionLevel;
    }

    public void setPositionLevel(int positionLevel) {
        this.positionLevel = positionLevel;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up here.
     */
    public List<Department> getOnwerDepartments() {
        return onwerDepartments;
    }

    public void setOnwerDepartments(List<Department> onwerDepartments) {
        this.onwerDepartments = onwerDepartments;
    }
}
