package com.obvivex.appnest.more.event;

/**
 * Posted when the default start tab was saved; pageAlias is the tab's alias ("" = default).
 */
public class NSTabSelectEvent {
    /**
     * Left unset it stays null, which differs from the "" that means the default tab.
     */
    public String pageAlias;
}
