package com.obvivex.appnest.base.event;

/**
 * Asks the main page to open the calendar app on one agenda entry.
 */
public class NSOpenCalendarAppEvent {
    /**
     * Id of the agenda entry that the calendar app should show.
     */
    public String agendaid;

    public NSOpenCalendarAppEvent(String agendaid) {
        this.agendaid = agendaid;
    }
}
