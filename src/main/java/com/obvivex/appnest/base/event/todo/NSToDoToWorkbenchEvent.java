package com.obvivex.appnest.base.event.todo;

/**
 * Posted by the to-do list with the number of pending to-dos of one app, shown on its workbench
 * icon.
 */
public class NSToDoToWorkbenchEvent {
    private final String appId;
    /**
     * Pending to-dos of appId, shown as the count on that app's workbench icon.
     */
    private final int number;

    public NSToDoToWorkbenchEvent(String appId, int number) {
        this.appId = appId;
        this.number = number;
    }

    public String getAppId() {
        return appId;
    }

    public int getNumber() {
        return number;
    }
}
