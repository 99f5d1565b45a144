package com.obvivex.appnest.worktable.appmanage;

import com.obvivex.appnest.base.appmanager.NSApplication;

import java.io.Serializable;

/**
 * One application on the workbench desk, as the server lists it in getDeskApp (inside a
 * {@link NSDeskCategory}). apptype: 0 built-in module, 1 APK, 3 online (web) app, 4/5 packaged H5.
 * installflag 0 means the app is installed without asking; updateflag 0/1 (1 forced) means a newer
 * version exists, 2 means up to date. appGroupType is the office domain the app belongs to (0
 * internet, 1 VPN). toDoNumber is the to-do badge kept on the client.
 */
public class NSDeskApp implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appid;
    public String appname;
    public String appversion;
    /** File id of the package on the download server (the web address for online apps). */
    public String downloadurl;
    public String appcategoryid;
    public String appcategoryname;
    public int apptype;
    public int installflag;
    public int updateflag = 2;
    public int appGroupType;
    /** 1 installs the APK into the sandbox. */
    public int installedtosandbox;
    /** Package size in bytes. */
    public long filesize;
    /** Unread to-do count shown on the icon; never sent by the server. */
    public int toDoNumber;

    /**
     * transient: after deserialisation the record is null and is built again, so corrections made
     * on the old one are lost.
     */
    private transient NSApplication localApplication;

    /**
     * The local-app record of this desk app, made once: callers correct fields on it (the version
     * the download reports) and then hand the same record on.
     */
    public NSApplication toLocalApplication() {
        // Fields are copied only on the first call; later changes to this desk app do not reach
        // the record.
        if (localApplication == null) {
            localApplication = new NSApplication();
            localApplication.appid = appid;
            localApplication.appname = appname;
            localApplication.apptype = apptype;
            localApplication.appversion = appversion;
            localApplication.downloadurl = downloadurl;
            localApplication.setExtraLong1(installedtosandbox);
        }
        return localApplication;
    }
}
