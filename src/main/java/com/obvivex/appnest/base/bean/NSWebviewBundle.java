package com.obvivex.appnest.base.bean;

/**
 * Bundle of the webview page: the url to load, the launch parameters and, for workbench apps, the
 * app id.
 */
public class NSWebviewBundle extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    public String url;
    public String appid;
    public NSAppParam nsAppParam;

    /**
     * Only url is set here; appid and nsAppParam stay null until the caller fills them.
     */
    public NSWebviewBundle(String url) {
        this.url = url;
    }
}
