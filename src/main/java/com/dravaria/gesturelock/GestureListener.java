package com.dravaria.gesturelock;

import java.util.List;

/**
 * Events of a {@link GestureView}. The completed gesture is the list of touched cells (Integer
 * 0..8, row by row) in drawing order.
 */
public interface GestureListener {

    void onGestureStarted();

    void onGestureChanged();

    /**
     * The list is a new ArrayList on each call and is never empty.
     */
    void onGestureCompleted(List list);
}
