package com.obvivex.appnest.worktable.net;

import com.obvivex.appnest.base.bean.NSAppParam;

/**
 * checkApp reply: the version information of the open platform's check (same fields, see
 * {@link com.obvivex.appnest.openplatform.mam.NSCheckAppRspInfo}) plus the office domain the app
 * belongs to (0 internet, 1 VPN) and the launch parameters of web apps. appparam is never null.
 */
public class NSCheckAppRspInfo extends com.obvivex.appnest.openplatform.mam.NSCheckAppRspInfo {
    private static final long serialVersionUID = 1L;

    public int appGroupType;
    /**
     * Kept non-null. If the reply sets it to null, NSCheckAppRsp puts an empty one back.
     */
    public NSAppParam appparam = new NSAppParam();
}
