package com.obvivex.appnest.worktable.net;

import java.io.Serializable;

/**
 * Body of getAppList: the whole app store of the user, no parameters.
 */
public class NSGetApplistReqInfo implements Serializable {
    /**
     * No fields: the body always serialises to an empty JSON object.
     */
    private static final long serialVersionUID = 1L;
}
