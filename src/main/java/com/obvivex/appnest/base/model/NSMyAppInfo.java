/*
 * Maps one app entry from JSON through fastjson, each field bound to its lowercase key by
 * @JSONField, with plain getters and setters.
 */
package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @ Description 我的应用 (login "myapps" entry)
 *
 * artworkUrl is the file id of the app icon.
 */
public class NSMyAppInfo {
    @JSONField(name = "appid")
    private String appId;
    @JSONField(name = "appname")
    private String appName;
    /**
     * When the key is absent from the JSON, appType stays 0; its values are not interpreted in
     * this class.
     */
    @JSONField(name = "apptype")
    private int appType;
    @JSONField(name = "artworkurl")
    private String artworkUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }
}
