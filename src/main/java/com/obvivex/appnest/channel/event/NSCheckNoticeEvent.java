package com.obvivex.appnest.channel.event;

/**
 * Posted when a notice was marked read on the server (and in the local notice table).
 */
public class NSCheckNoticeEvent {
    /**
     * Id of the notice that was marked read. NSNoticeListFragment ignores it and reloads the whole
     * table.
     */
    public String noticeId;
}
