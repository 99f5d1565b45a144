package com.dravaria.gesturelock;

/**
 * Lets {@link GestureValidator} reach the open lock screen: when the stored gesture is removed
 * there is nothing left to verify, so the screen closes.
 */
final class ActivityCallback {

    private final GestureLockActivity activity;

    ActivityCallback(GestureLockActivity activity) {
        this.activity = activity;
    }

    void onGestureCleared() {
        // Skips a screen that is already finishing, so it is not finished twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
