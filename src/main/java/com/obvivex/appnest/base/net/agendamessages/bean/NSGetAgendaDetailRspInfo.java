package com.obvivex.appnest.base.net.agendamessages.bean;

import java.io.Serializable;

/**
 * Payload of the agenda detail reply: the agenda (id and the scheme that opens it in the calendar
 * app) and the calendar app to open it with.
 */
public class NSGetAgendaDetailRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Bound by field name. A key missing from the reply leaves its field null, so check both
     * fields before use.
     */
    public AgendaInfo agendaInfo;
    public NSCalendarAppInfo calendarappinfo;

    public static class AgendaInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String agendaid;
        /** Scheme handed to the calendar app when it is opened. */
        public String param;
    }
}
