package com.obvivex.appnest.base.event;

/**
 * Number of unread IM messages, shown on the message tab and the launcher badge.
 */
public class NSTabMessageUnreadEvent {
    /**
     * Total unread IM messages. The same value drives both the tab count and the launcher badge.
     */
    public int unreadCount;

    public NSTabMessageUnreadEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
