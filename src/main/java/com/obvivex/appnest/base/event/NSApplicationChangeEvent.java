package com.obvivex.appnest.base.event;

/**
 * Posted when the application moves to the foreground (isFront true) or to the background.
 */
public class NSApplicationChangeEvent {
    /**
     * Public and mutable. False means the app has gone to the background.
     */
    public boolean isFront;

    public NSApplicationChangeEvent(boolean isFront) {
        this.isFront = isFront;
    }
}
