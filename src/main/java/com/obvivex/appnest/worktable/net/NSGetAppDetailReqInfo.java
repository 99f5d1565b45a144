package com.obvivex.appnest.worktable.net;

import java.io.Serializable;

/**
 * Body of getAppDetail: the application and the version asked for.
 */
public class NSGetAppDetailReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appid;
    public String appversion;
    /**
     * Always sent as a number: 0 when not set.
     */
    public int apptype;
}
