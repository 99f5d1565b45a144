package com.obvivex.appnest.base.bean;

/**
 * Bundle of the server settings page. type 0 means the server is not configured yet.
 */
public class NSSettingBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /**
     * An int defaults to 0, so a bundle whose type is never set means the server is not
     * configured.
     */
    public int type;
}
