package com.obvivex.appnest.moments.event;

/**
 * Asks the main page to show or hide its translucent cover over the tabs and bottom bar (used
 * behind moments pop-ups; tapping the cover dismisses the pop-up).
 */
public class NSTranslucentCoverEvent {
    private final boolean show;

    /**
     * true shows the cover and false hides it.
     */
    public NSTranslucentCoverEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
