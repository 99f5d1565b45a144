package com.obvivex.appnest.base.net.setdefaultpage.bean;

import java.io.Serializable;

/**
 * Reply of the set-default-page request: the alias of the start tab now in force.
 */
public class NSSetDefaultPageRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This name differs from the request field defaultpage. It must match the reply key for
     * fastjson to fill it.
     */
    private String defaultpagealias;

    public String getDefaultpagealias() {
        return defaultpagealias;
    }

    public void setDefaultpagealias(String defaultpagealias) {
        this.defaultpagealias = defaultpagealias;
    }
}
