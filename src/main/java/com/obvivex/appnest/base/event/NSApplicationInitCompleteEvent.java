package com.obvivex.appnest.base.event;

/**
 * Posted once the SDK has finished initialising after start-up.
 */
public class NSApplicationInitCompleteEvent {
}
