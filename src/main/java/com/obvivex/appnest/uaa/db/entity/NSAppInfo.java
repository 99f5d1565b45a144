/*
 * Serializable description of the application a usage event concerns: its id, type and flag, set
 * through the constructor or setters. Its toString text goes into the usage log line that
 * NSUAAManager writes.
 */
package com.obvivex.appnest.uaa.db.entity;

import java.io.Serializable;

/**
 * The application a usage (UEM) event is about.
 */
public class NSAppInfo implements Serializable {
    /**
     * A fixed value keeps serialized forms readable after fields are added to the class.
     */
    private static final long serialVersionUID = 1L;

    private String appid;
    private int apptype;
    /** Kind of application: 1 a workbench (third-party) application, 0 a built-in module. */
    private int appflag;

    public NSAppInfo() {
    }

    public NSAppInfo(String appid, int apptype, int appflag) {
        this.appid = appid;
        this.apptype = apptype;
        this.appflag = appflag;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public int getAppflag() {
        return appflag;
    }

    public void setAppflag(int appflag) {
        this.appflag = appflag;
    }

    @Override
    public String toString() {
        return "appid=" + appid + " apptype=" + apptype + " appflag=" + appflag;
    }
}
