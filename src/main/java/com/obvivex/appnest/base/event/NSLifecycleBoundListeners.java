package com.obvivex.appnest.base.event;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener list whose entries are tied to the lifecycle of an owner: an entry is dropped when its
 * owner is destroyed. Notifications are always delivered on the main thread, in subscription
 * order. Shared by the policy and avatar dispatchers.
 */
class NSLifecycleBoundListeners<L> {

    interface Notifier<L> {
        void deliver(L listener);
    }

    /**
     * Guarded by its own monitor, because subscribe and removal run on the main thread while
     * dispatch may come from any thread.
     */
    private final List<L> listeners = new ArrayList<>();
    private Handler mainHandler;

    /**
     * Adds listener until owner reaches ON_DESTROY. An owner that is already destroyed adds
     * nothing. Must be called on the main thread, like every lifecycle call.
     */
    void subscribe(LifecycleOwner owner, final L listener) {
        if (owner == null || listener == null) {
            return;
        }
        final Lifecycle lifecycle = owner.getLifecycle();
        // A destroyed lifecycle never emits ON_DESTROY again, so a listener added now would never
        // be removed.
        if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        synchronized (listeners) {
            // Subscribing the same listener twice holds it twice, so it is notified twice until
            // each subscription ends.
            listeners.add(listener);
        }
        lifecycle.addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    synchronized (listeners) {
                        // remove drops only the first equal entry, so each subscription takes away
                        // exactly one copy.
                        listeners.remove(listener);
                    }
                    // Unregistering keeps the owner's registry from holding this observer and,
                    // through it, the listener.
                    lifecycle.removeObserver(this);
                }
            }
        });
    }

    /**
     * Calls notifier for every current listener, on the main thread. From another thread the
     * call is posted and returns at once; with no listener nothing happens.
     */
    void dispatch(final Notifier<L> notifier) {
        synchronized (listeners) {
            // Checking first means a dispatch with no listeners posts no message to the main
            // thread.
            if (listeners.isEmpty()) {
                // Nobody listens: nothing is posted.
                return;
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners(notifier);
            return;
        }
        synchronized (listeners) {
            // Created lazily, the first time a dispatch arrives from a background thread.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // The posted task takes its snapshot when it runs. A listener added or destroyed in the
        // meantime is then included or skipped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(notifier);
            }
        });
    }

    private void notifyListeners(Notifier<L> notifier) {
        List<L> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        // A snapshot lets a listener subscribe or be destroyed while being notified.
        for (L listener : snapshot) {
            notifier.deliver(listener);
        }
    }
}
