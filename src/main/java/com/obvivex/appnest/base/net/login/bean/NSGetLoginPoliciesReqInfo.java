package com.obvivex.appnest.base.net.login.bean;

import java.io.Serializable;

/**
 * Body of the get-login-policies request (auto-login at start with the stored session).
 */
public class NSGetLoginPoliciesReqInfo implements Serializable {
    /**
     * There are no JSONField annotations, so the field names must stay equal to the lower-case
     * body keys.
     */
    private static final long serialVersionUID = 1L;

    /** Package name of the client. */
    private String clientid;
    private String clientversion;

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getClientversion() {
        return clientversion;
    }

    public void setClientversion(String clientversion) {
        this.clientversion = clientversion;
    }
}
