package com.obvivex.appnest.base.event.todo;

import com.obvivex.appnest.base.net.gettodolist.bean.NSAloneAppInfo;

/**
 * Posted by the to-do list about its own items. LOCAL_TYPE means an item of appId was marked read
 * locally; aloneAppInfo is set when the list shows a single app's to-dos.
 */
public class NSImToToDoEvent {
    /** An item was marked read in the local to-do list. */
    public static final int LOCAL_TYPE = 1;

    /**
     * LOCAL_TYPE is the only type defined here. With it, appId names the app whose item was read.
     */
    private int type;
    private String appId;
    /**
     * Null unless the list shows the to-dos of a single app.
     */
    private NSAloneAppInfo aloneAppInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public NSAloneAppInfo getAloneAppInfo() {
        return aloneAppInfo;
    }

    public void setAloneAppInfo(NSAloneAppInfo aloneAppInfo) {
        this.aloneAppInfo = aloneAppInfo;
    }
}
