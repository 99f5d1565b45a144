package com.obvivex.appnest.base.net.modifypassword.bean;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * Bundle of the modify-password page (/more/appnest/more/modifypwd/activity). type says who opened
 * it: 0 the settings page, 1 the login page (server asked for a new password), 2 the welcome page
 * (auto-login with a stored session, forced change).
 */
public class NSModifyPasswordBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    public static final int FROM_SETTING = 0;
    public static final int FROM_LOGIN = 1;
    public static final int FROM_WELCOME = 2;

    /**
     * The field is a public int, so a bundle that never sets type reads 0, FROM_SETTING.
     */
    public int type;
}
