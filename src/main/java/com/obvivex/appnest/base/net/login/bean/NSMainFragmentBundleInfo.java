package com.obvivex.appnest.base.net.login.bean;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * Bundle of the main page: type tells whether it was opened after a login or after the
 * auto-login at start.
 */
public class NSMainFragmentBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Values of type. An unset int field is 0, so a bundle without setType reads as LOGIN.
     */
    public static final int LOGIN = 0;
    public static final int WELCOME = 1;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
