package com.obvivex.appnest.base.event;

import android.arch.lifecycle.LifecycleOwner;

/**
 * Tells title bars (and other hosts) that the current user's avatar has changed, so they can
 * reload it. A subscription ends when its host is destroyed.
 */
public final class NSMyAvatarEventDispatcher {

    public interface OnMyAvatarChangeListener {
        void onAvatarChanged();
    }

    /**
     * Static, so subscriptions are process-wide and end only with each host's ON_DESTROY.
     */
    private static final NSLifecycleBoundListeners<OnMyAvatarChangeListener> LISTENERS = new NSLifecycleBoundListeners<>();

    private static final NSLifecycleBoundListeners.Notifier<OnMyAvatarChangeListener> NOTIFIER =
            new NSLifecycleBoundListeners.Notifier<OnMyAvatarChangeListener>() {
                @Override
                public void deliver(OnMyAvatarChangeListener listener) {
                    listener.onAvatarChanged();
                }
            };

    private NSMyAvatarEventDispatcher() {
    }

    /**
     * A null host or listener, or a host that is already destroyed, is ignored.
     */
    public static void subscribe(LifecycleOwner host, OnMyAvatarChangeListener listener) {
        LISTENERS.subscribe(host, listener);
    }

    /**
     * Calls onAvatarChanged of every live subscriber on the main thread. To be called by the page
     * that changes the user's photo.
     */
    public static void dispatchAvatarChange() {
        // Safe to call from any thread. With no subscriber nothing happens.
        LISTENERS.dispatch(NOTIFIER);
    }
}
