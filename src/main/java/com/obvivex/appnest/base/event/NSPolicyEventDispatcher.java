package com.obvivex.appnest.base.event;

import android.arch.lifecycle.LifecycleOwner;

/**
 * Tells title bars (and other hosts) that the login policy has changed, so they can redraw
 * policy-dependent parts. A subscription ends when its host is destroyed.
 */
public final class NSPolicyEventDispatcher {

    public interface OnPolicyChangeListener {
        void onPolicyChanged();
    }

    /**
     * Shared by all hosts. Each listener is dropped once its LifecycleOwner is destroyed.
     */
    private static final NSLifecycleBoundListeners<OnPolicyChangeListener> LISTENERS = new NSLifecycleBoundListeners<>();

    /**
     * One stateless notifier, reused for every dispatch.
     */
    private static final NSLifecycleBoundListeners.Notifier<OnPolicyChangeListener> NOTIFIER =
            new NSLifecycleBoundListeners.Notifier<OnPolicyChangeListener>() {
                @Override
                public void deliver(OnPolicyChangeListener listener) {
                    listener.onPolicyChanged();
                }
            };

    private NSPolicyEventDispatcher() {
    }

    /**
     * The listener stays registered until host is destroyed, so callers never remove it by hand.
     */
    public static void subscribe(LifecycleOwner host, OnPolicyChangeListener listener) {
        LISTENERS.subscribe(host, listener);
    }

    /**
     * Calls onPolicyChanged of every live subscriber on the main thread.
     */
    public static void dispatchPolicyChange() {
        LISTENERS.dispatch(NOTIFIER);
    }
}
