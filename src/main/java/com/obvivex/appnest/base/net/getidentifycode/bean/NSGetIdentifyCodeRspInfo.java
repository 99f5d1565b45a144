package com.obvivex.appnest.base.net.getidentifycode.bean;

import java.io.Serializable;

/**
 * Reply of get-identify-code: requestid is sent back as loginid of the SMS login, time is the
 * count-down in seconds before a new code may be asked.
 */
public class NSGetIdentifyCodeRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String requestid;
    /**
     * A count-down in seconds, e.g. 60 means no new code for one minute. It parses as 0 when the
     * reply omits it.
     */
    private int time;

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
