/*
 * Event object carrying the new circle's NSCircleInfo to subscribers; the field is final and set
 * only by the constructor.
 */
package com.obvivex.appnest.moments.event;

import com.obvivex.appnest.base.entity.NSCircleInfo;

/**
 * Posted after a circle was created.
 */
public class NSCreateCircleEvent {
    private final NSCircleInfo circleInfo;

    public NSCreateCircleEvent(NSCircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    public NSCircleInfo getCircleInfo() {
        return circleInfo;
    }
}
