package com.obvivex.appnest.base.net.concernlist.bean;

import java.io.Serializable;

/**
 * Body of the circle list request: empty, the server answers for the session's user.
 */
public class NSConcernListReqInfo implements Serializable {
    /**
     * There are no fields, so serializing this bean gives an empty JSON object as the body.
     */
    private static final long serialVersionUID = 1L;
}
