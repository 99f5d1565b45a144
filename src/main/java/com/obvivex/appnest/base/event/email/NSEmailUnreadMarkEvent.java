package com.obvivex.appnest.base.event.email;

/**
 * Whether there is unread mail, shown as a dot on the email tab.
 */
public class NSEmailUnreadMarkEvent {
    /**
     * Carries only whether unread mail exists, with no count, so the tab shows a dot.
     */
    private final boolean hasNew;

    public NSEmailUnreadMarkEvent(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean hasNew() {
        return hasNew;
    }
}
