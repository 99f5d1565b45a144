package com.obvivex.appnest.base.event.todo;

/**
 * Posted by the workbench to the to-do list. OPEN_APP: the app appId was opened, so its to-do
 * messages count as read. REFRESH_APP_ALL: the workbench reloaded, so every app's to-do count
 * should be sent again.
 */
public class NSWorkbenchToToDoEvent {
    public static final int OPEN_APP = 1;
    public static final int REFRESH_APP_ALL = 2;

    /**
     * Either OPEN_APP or REFRESH_APP_ALL.
     */
    private int type;
    /**
     * Needed for OPEN_APP. REFRESH_APP_ALL covers every app, so it needs no id.
     */
    private String appId;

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
}
