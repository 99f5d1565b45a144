/*
 * Holds the login response as a fastjson-bound object: each @JSONField name maps a lowercase JSON
 * key onto a camelCase field, and the plain getters and setters carry the values to and from
 * callers. Nested objects and lists are bound to other model types, so one parse fills the whole
 * tree of user, server, ability, policy and image data. Keys missing from the JSON leave a field
 * at its Java default: null for strings, objects and lists, and 0 for the int flags.
 */
package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * @ Description 登录信息对象
 */

public class NSLoginInfo {
    /**
     * No annotation is needed here because the field name already matches the JSON key "token".
     */
    private String token;
    /**
     * Kept as a String, so any time arithmetic on the timeout is left to the caller, which must
     * parse it first.
     */
    @JSONField(name = "tokentimeout")
    private String tokenTimeout;
    @JSONField(name = "sessionid")
    private String sessionId;
    /**
     * Int flags such as this one read 0 when the key is absent, and callers cannot tell that apart
     * from an explicit 0 sent in the JSON.
     */
    @JSONField(name = "updateflag")
    private int updateFlag;
    @JSONField(name = "updateurl")
    private String updateUrl;
    @JSONField(name = "releasenotes")
    private String releaseNotes;
    @JSONField(name = "defaultpage")
    private String defaultPage;
    @JSONField(name = "bindstatus")
    private int bindStatus;
    @JSONField(name = "bindtype")
    private int bindType;
    @JSONField(name = "bindphonenumber")
    private String bindPhoneNumber;
    @JSONField(name = "locationstatus")
    private int locationStatus;
    @JSONField(name = "userinfo")
    private NSLoginUser userInfo;
    @JSONField(name = "serveraddress")
    private NSServerAddress serverAddress;
    /**
     * The key is "abilitylist", but it binds to a single NSAbilities object, not a list, so the
     * JSON value must be an object for the parse to fill it.
     */
    @JSONField(name = "abilitylist")
    private NSAbilities abilities;
    /**
     * Likewise, "policies" binds to one NSPolicy object rather than a list.
     */
    @JSONField(name = "policies")
    private NSPolicy policy;
    /**
     * The list fields from here down stay null, not empty, when their key is missing, so callers
     * iterating them must check for null first.
     */
    @JSONField(name = "logoinfos")
    private List<NSLogoInfo> logoInfos;
    @JSONField(name = "loadingimg")
    private List<NSLoadingImage> loadingImages;
    @JSONField(name = "myapps")
    private List<NSMyAppInfo> myApps;
    @JSONField(name = "pageparams")
    private List<NSPageParams> pageParams;
    /**
     * Bound from "adimg"; the getter and setter keep the field's spelling, getAdImgages and
     * setAdImgages.
     */
    @JSONField(name = "adimg")
    private List<NSAdImage> adImgages;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenTimeout() {
        return tokenTimeout;
    }

    public void setTokenTimeout(String tokenTimeout) {
        this.tokenTimeout = tokenTimeout;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public String getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(String defaultPage) {
        this.defaultPage = defaultPage;
    }

    public NSLoginUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NSLoginUser userInfo) {
        this.userInfo = userInfo;
    }

    public NSServerAddress getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(NSServerAddress serverAddress) {
        this.serverAddress = serverAddress;
    }

    public NSAbilities getAbilities() {
        return abilities;
    }

    public void setAbilities(NSAbilities abilities) {
        this.abilities = abilities;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getBindPhoneNumber() {
        return bindPhoneNumber;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }

    public int getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    public NSPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(NSPolicy policy) {
        this.policy = policy;
    }

    public List<NSPageParams> getPageParams() {
        return pageParams;
    }

    public void setPageParams(List<NSPageParams> pageParams) {
        this.pageParams = pageParams;
    }

    public List<NSLogoInfo> getLogoInfos() {
        return logoInfos;
    }

    public void setLogoInfos(List<NSLogoInfo> logoInfos) {
        this.logoInfos = logoInfos;
    }

    public List<NSLoadingImage> getLoadingImages() {
        return loadingImages;
    }

    public void setLoadingImages(List<NSLoadingImage> loadingImages) {
        this.loadingImages = loadingImages;
    }

    public List<NSMyAppInfo> getMyApps() {
        return myApps;
    }

    public void setMyApps(List<NSMyAppInfo> myApps) {
        this.myApps = myApps;
    }

    public List<NSAdImage> getAdImgages() {
        return adImgages;
    }

    public void setAdImgages(List<NSAdImage> adImgages) {
        this.adImgages = adImgages;
    }
}
