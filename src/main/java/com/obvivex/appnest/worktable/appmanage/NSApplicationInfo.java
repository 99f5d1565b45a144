package com.obvivex.appnest.worktable.appmanage;

import com.obvivex.appnest.base.appmanager.NSApplication;

import java.io.Serializable;

/**
 * One application of the app store list (getAppList), or a local application shown in the same
 * lists. updateflag 0/1 (1 forced) means a newer version exists, 2 means up to date. isLocalApp is
 * client state: the app is installed here.
 */
public class NSApplicationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appid;
    public String appname;
    public String appversion;
    /** File id of the package on the download server (the web address for online apps). */
    public String downloadurl;
    public String appcategoryid;
    public String appcategoryname;
    public int apptype;
    /**
     * 2 (up to date) unless the server says otherwise.
     */
    public int updateflag = 2;
    /** 1 installs the APK into the sandbox. */
    public long installedtosandbox;
    /** Package size in bytes. */
    public long filesize;
    /**
     * Set to true only by loadFromLocalApp.
     */
    public boolean isLocalApp;

    /**
     * Store entry for an installed application; the category is unknown and stays empty.
     */
    public static NSApplicationInfo loadFromLocalApp(NSApplication app) {
        NSApplicationInfo info = new NSApplicationInfo();
        info.appid = app.appid;
        info.appname = app.appname;
        info.appversion = app.appversion;
        info.apptype = app.apptype;
        info.downloadurl = app.downloadurl;
        // The local record keeps the sandbox flag in its first extra long; toLocalApplication
        // writes it back there.
        info.installedtosandbox = app.getExtraLong1();
        // An installed entry always counts as local and up to date.
        info.updateflag = 2;
        info.isLocalApp = true;
        return info;
    }

    /**
     * A new local application record for this entry (each call gives a new object).
     */
    public NSApplication toLocalApplication() {
        // A fresh record on each call, so changes to it never reach this entry or earlier records;
        // category, filesize and updateflag are not carried over.
        NSApplication app = new NSApplication();
        app.appid = appid;
        app.appname = appname;
        app.apptype = apptype;
        app.appversion = appversion;
        app.downloadurl = downloadurl;
        app.setExtraLong1(installedtosandbox);
        return app;
    }
}
