package com.obvivex.appnest.imsdk.event;

/**
 * EventBus event: Asks the message list to reload the system-message entry.
 */
public class NSRefreshSysMessageEvent {
    /**
     * No fields: the event's type alone is the signal.
     */
    public NSRefreshSysMessageEvent() {
    }
}
