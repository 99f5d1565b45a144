package com.obvivex.appnest.worktable.net;

import java.io.Serializable;

/**
 * Body of checkApp: the application and the version installed here (empty when not installed),
 * plus either the to-do id the app is opened from or the scheme it is opened with. Unset fields
 * are left out of the JSON.
 */
public class NSCheckApplReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appid;
    public int apptype;
    public String appversion;
    public String todoid;
    public String scheme;
}
