package com.obvivex.appnest.base.net.scan;

import java.io.Serializable;

/**
 * Payload of a scanned open-app code: the workbench app to open and the scheme to open it with.
 */
public class NSQRCodeRequestRspOpenAppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appid;
    private String appname;
    /**
     * An int field: a reply without apptype reads 0.
     */
    private int apptype;
    private String scheme;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
