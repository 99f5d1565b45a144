package com.obvivex.appnest.base.net.loginlogs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the login records request, newest first.
 */
public class NSLoginLogsRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The field is public so fastjson fills it directly. It is null when the reply has no
     * loginlogs key.
     */
    public List<NSLoginLog> loginlogs;
}
