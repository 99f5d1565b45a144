package com.dravaria.gesturelock;

/**
 * Outcome shown by {@link GestureView} for the last drawn gesture.
 */
public enum GestureResult {
    Correct,
    /**
     * Wrong draws the lit dots and the path in red until the next touch or clearPath.
     */
    Wrong
}
