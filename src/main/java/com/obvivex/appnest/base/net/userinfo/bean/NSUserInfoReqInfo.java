package com.obvivex.appnest.base.net.userinfo.bean;

import java.io.Serializable;

/**
 * Body of the moments user-info request: empty, the server answers for the session's user.
 */
public class NSUserInfoReqInfo implements Serializable {
    /**
     * There are no fields, so fastjson writes {}, the same body as a null info.
     */
    private static final long serialVersionUID = 1L;
}
