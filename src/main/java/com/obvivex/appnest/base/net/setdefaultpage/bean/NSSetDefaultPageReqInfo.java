package com.obvivex.appnest.base.net.setdefaultpage.bean;

import java.io.Serializable;

/**
 * Body of the set-default-page request: the alias of the start tab, "" for the server's default.
 */
public class NSSetDefaultPageReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * fastjson leaves out a null field but sends "", so only "" asks for the server's default.
     */
    private String defaultpage;

    public String getDefaultpage() {
        return defaultpage;
    }

    public void setDefaultpage(String defaultpage) {
        this.defaultpage = defaultpage;
    }
}
