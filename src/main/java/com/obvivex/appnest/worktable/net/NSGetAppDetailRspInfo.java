package com.obvivex.appnest.worktable.net;

import com.obvivex.appnest.base.appmanager.NSApplication;

import java.io.Serializable;

/**
 * getAppDetail reply: the application and where its package is downloaded (file id).
 */
public class NSGetAppDetailRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appid;
    public String appname;
    public String appversion;
    public String downloadurl;
    public String summary;
    public String releasenotes;
    public String appcategoryname;
    /**
     * Size of the package as the server reports it; 0 when the reply has none.
     */
    public long filesize;

    /**
     * A new local application record; the type is not part of the reply and is set by the caller.
     */
    public NSApplication toLocalApplication() {
        NSApplication app = new NSApplication();
        app.appid = appid;
        app.appname = appname;
        app.appversion = appversion;
        app.downloadurl = downloadurl;
        // summary, releasenotes, appcategoryname and filesize are not carried into the local
        // record.
        return app;
    }
}
