/*
 * Binds one logo-bar entry from the login response, pairing the "linkpath" and "logoimage" JSON
 * keys with a link path and an image string.
 */
package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @ Description logo栏信息
 */

public class NSLogoInfo {
    @JSONField(name = "linkpath")
    private String linkPath;
    @JSONField(name = "logoimage")
    private String logoImage;

    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }
}
