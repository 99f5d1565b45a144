package com.obvivex.appnest.more.event;

/**
 * Posted by the tab setting list when a row is tapped; position is the row's index.
 */
public class NSTabSettingEvent {
    /**
     * Defaults to 0, the first row, if the poster never sets it.
     */
    public int position;
}
