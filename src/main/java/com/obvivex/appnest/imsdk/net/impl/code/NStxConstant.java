package com.obvivex.appnest.imsdk.net.impl.code;

/**
 * Transport state shared by the IM classes.
 */
public class NStxConstant {
    /** true after the IM server accepted the login (type-0 result 0), false after logout/close. */
    public static volatile boolean isLoginSuc = false;
}
