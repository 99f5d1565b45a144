/*
 * A one-shot handler on the main thread. The first message it receives goes to onResult with
 * msg.obj cast to T, and every later message is dropped. When a lifecycle owner is given, the
 * handler observes it: reaching ON_DESTROY marks the handler destroyed, so nothing is delivered
 * after that.
 */
package com.obvivex.appnest.base.common;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

public abstract class NSUiHandlerCallback<T> extends Handler implements LifecycleObserver {
    private LifecycleOwner owner;
    private boolean destroyed;

    public NSUiHandlerCallback(@Nullable LifecycleOwner owner) {
        // Binding to the main looper makes onResult run on the UI thread, whichever thread sends
        // the message.
        super(Looper.getMainLooper());

        this.owner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    public NSUiHandlerCallback() {
        this((LifecycleOwner) null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void handleMessage(Message msg) {
        if (destroyed) {
            return;
        }

        // After the first delivery the owner is no longer observed, since no later event could
        // change the outcome.
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            owner = null;
        }

        // Setting destroyed before onResult makes the handler one-shot: a second message queued
        // meanwhile returns at the check above.
        destroyed = true;

        onResult(msg, (T) msg.obj);
    }

    protected abstract void onResult(Message msg, T result);
}
