/*
 * Plain mutable holder with one getter and one setter per field and no checks: the strings start
 * as null and tokenTimeout starts as 0 until a setter runs. An instance travels as the result part
 * of NSGetTokenResult when a token request succeeds.
 */
package com.obvivex.appnest.openplatform.sso;

/**
 * The signed-in user and the token the backend issued for the calling app.
 */
public class NSTokenResult {
    private String loginId;
    private String ecid;
    private String username;
    private String token;
    private long tokenTimeout;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenTimeout() {
        return tokenTimeout;
    }

    public void setTokenTimeout(long tokenTimeout) {
        this.tokenTimeout = tokenTimeout;
    }
}
