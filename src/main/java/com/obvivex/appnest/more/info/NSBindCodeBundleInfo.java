package com.obvivex.appnest.more.info;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * Bundle of the bind-phone code page: the new number, the request id of the SMS code sent to
 * it and the binding type (NSGetIdentifyCodeBundleInfo SETTING_BIND_NEW / SETTING_BIND_CHANGE).
 */
public class NSBindCodeBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    public final String phone;
    public final String requestId;
    public final int type;

    public NSBindCodeBundleInfo(String phone, String requestId, int type) {
        this.phone = phone;
        this.requestId = requestId;
        this.type = type;
    }
}
