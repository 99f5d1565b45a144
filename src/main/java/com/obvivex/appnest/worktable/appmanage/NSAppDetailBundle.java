package com.obvivex.appnest.worktable.appmanage;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * Window data of the app detail page: the store entry shown.
 */
public class NSAppDetailBundle extends NSBaseBundleInfo {
    /**
     * applicationInfo travels with the bundle, so it has to stay Serializable.
     */
    private static final long serialVersionUID = 1L;

    public NSApplicationInfo applicationInfo;

    public NSAppDetailBundle(NSApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }
}
