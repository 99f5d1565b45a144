/*
 * Holds one locally installed or added application as a plain Serializable record with public
 * fields and matching getters and setters. NSApplicationTools stores lists of these records as
 * JSON and copies every field when records go in and out. extraLong1 is the only private field, so
 * JSON reads and writes it only through getExtraLong1 and setExtraLong1.
 */
package com.obvivex.appnest.base.appmanager;

import java.io.Serializable;

/**
 * 本机已安装（或已添加）的工作台应用，由 {@link NSApplicationTools} 保存。
 * apptype：1 原生 APK，3 在线应用，4/5 本地 H5 包。
 */
public class NSApplication implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The key that NSApplicationTools matches with equals. A record whose appid is null is ignored
     * by both insert and delete.
     */
    public String appid;
    public String appname;
    public int apptype;
    public String appversion;
    public String downloadurl;
    /** 扩展字段 1：安装到沙箱（1）与否 */
    private long extraLong1;

    public NSApplication() {
    }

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

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public long getExtraLong1() {
        return extraLong1;
    }

    public void setExtraLong1(long extraLong1) {
        this.extraLong1 = extraLong1;
    }

    @Override
    public String toString() {
        // Leaves out appname, downloadurl and extraLong1.
        return "NSApplication{appid=" + appid + ", apptype=" + apptype + ", appversion=" + appversion + "}";
    }
}
