/*
 * Filled from JSON by field name; without setters, absent keys leave userId 0 and the strings
 * null.
 */
package com.valvirex.sdk.model;

/**
 * One element of the face/batch/userInfo answer.
 */
public class AiUserInfoResponse {

    private long userId;
    private String userName;
    private String userTitle;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTitle() {
        return userTitle;
    }
}
