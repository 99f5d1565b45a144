/*
 * Wraps one NSCircleDetail in a final field set only by the constructor. getCircleDetail returns
 * that same object, so the page reads whatever state the detail held when it was put in.
 */
package com.obvivex.appnest.moments.common;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.entity.NSCircleDetail;

/**
 * Bundle of NSAddEditCircleFragment in modify mode: the circle being edited.
 */
public class NSEditCircleBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    private final NSCircleDetail circleDetail;

    public NSEditCircleBundleInfo(NSCircleDetail circleDetail) {
        this.circleDetail = circleDetail;
    }

    public NSCircleDetail getCircleDetail() {
        return circleDetail;
    }
}
