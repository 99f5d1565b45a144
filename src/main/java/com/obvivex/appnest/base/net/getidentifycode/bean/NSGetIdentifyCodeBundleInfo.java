package com.obvivex.appnest.base.net.getidentifycode.bean;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * Bundle of the bind-phone pages: type tells from where the page was opened and whether the
 * binding is forced.
 */
public class NSGetIdentifyCodeBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /** Opened after auto-login at start, binding optional. */
    public static final int WELCOME_BIND = 0;
    /** Opened after auto-login at start, binding required. */
    public static final int WELCOME_BIND_FORCE = 1;
    /** Opened after a login, binding optional. */
    public static final int LOGIN_BIND = 2;
    /** Opened after a login, binding required. */
    public static final int LOGIN_BIND_FORCE = 3;
    /** Settings: bind a phone for the first time. */
    public static final int SETTING_BIND_NEW = 4;
    /** Settings: change the bound phone. */
    public static final int SETTING_BIND_CHANGE = 5;

    /**
     * Holds one of the constants above. An unset type is 0, i.e. WELCOME_BIND, so forgetting
     * setType opens the optional welcome flow.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
