package com.obvivex.appnest.moments.event;

import com.obvivex.appnest.base.entity.NSCircleDetail;

/**
 * Posted after a circle's name, description or cover was changed.
 */
public class NSModifyCircleEvent {
    private final NSCircleDetail circleDetail;

    /**
     * The circle's detail after the change, held by reference and shared by every subscriber.
     */
    public NSModifyCircleEvent(NSCircleDetail circleDetail) {
        this.circleDetail = circleDetail;
    }

    public NSCircleDetail getCircleDetail() {
        return circleDetail;
    }
}
