package com.obvivex.appnest.base.net.agendamessages.bean;

import java.io.Serializable;

/**
 * Calendar app configured for agenda entries (login information and agenda detail): the app that
 * opens an agenda, found by its appcode (NSGlobal.getNSCalendarAppInfoByAppcode, case ignored).
 */
public class NSCalendarAppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Bound by property name with no JSONField names, so renaming a getter/setter pair changes the
     * JSON key it maps.
     */
    private String appid;
    private String appname;
    /**
     * A primitive int, so a reply without apptype reads as 0 rather than null.
     */
    private int apptype;
    private String appcode;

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

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }
}
