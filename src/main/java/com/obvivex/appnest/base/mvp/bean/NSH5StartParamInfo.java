package com.obvivex.appnest.base.mvp.bean;

import java.io.Serializable;

/**
 * Parameters of a start from an H5 link or a third-party page: the link path and token, and the
 * user id and access token carried in its param, or the user id and device id returned by the
 * get-user-info request. Field names follow the JSON keys.
 */
public class NSH5StartParamInfo implements Serializable {
    /**
     * Fixed serialVersionUID, so serialized instances stay readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A given start fills only one set of these fields: the link fields or the get-user-info
     * fields. The other set stays null.
     */
    private String urlPath;
    private String token;
    private String userid;
    /**
     * The underscore is kept so that getter and setter map to the key access_token. Renaming the
     * pair changes that key.
     */
    private String access_token;
    private String deviceid;

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
}
