package com.obvivex.appnest.base.event;

/**
 * Asks the main page to select the bottom tab whose module type equals target, e.g. "message".
 */
public class NSSwitchMainTabEvent {
    /**
     * Matched by equality against the module type of each bottom tab.
     */
    private final String target;

    public NSSwitchMainTabEvent(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
