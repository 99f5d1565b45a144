package com.obvivex.appnest.base.event;

/**
 * Asks the workbench to open an application. appid "innerapp.*" names a built-in module; other ids
 * are checked with the server and opened by type. scheme is passed to the app, todoId marks an
 * open from a to-do item, and cleanMesage marks the app's to-do messages read when it opens.
 * installTip is shown when the app must be installed first.
 */
public class NSOpenAppEvent {
    /**
     * Ids beginning with "innerapp." open a built-in module. Any other id is checked with the
     * server before it is opened.
     */
    public String appid;
    public String appname;
    /**
     * Decides how a server-checked app is opened.
     */
    public int apptype;
    public String scheme;
    public String todoId;
    public String installTip;
    public boolean cleanMesage;
}
