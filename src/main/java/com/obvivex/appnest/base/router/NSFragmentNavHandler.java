/*
 * Forwards router fragment requests into one host activity, or into its root fragment when one is
 * set, while tracking that activity's lifecycle. The constructor subscribes to the activity's
 * lifecycle, and the callbacks keep state current. handleNavToFragment refuses once the host is
 * paused or beyond, so the router can try an older handler instead. On destroy the handler removes
 * itself from the router's list.
 */
package com.obvivex.appnest.base.router;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;

import com.obvivex.appnest.base.activity.NSSupportActivity;
import com.obvivex.appnest.base.fragment.NSSupportFragment;

import java.lang.ref.WeakReference;

class NSFragmentNavHandler implements DefaultLifecycleObserver {
    private static final String TAG = NSFragmentNavHandler.class.getSimpleName();

    private static final int STATE_CREATE = 1;
    private static final int STATE_START = 2;
    private static final int STATE_RESUME = 3;
    private static final int STATE_PAUSE = 4;
    private static final int STATE_STOP = 5;
    private static final int STATE_DESTROY = 6;

    /**
     * Weak references, so the router's static handler list never keeps a finished activity or
     * fragment alive.
     */
    private WeakReference<NSSupportActivity> activityRef;
    private WeakReference<NSSupportFragment> rootFragmentRef;
    /**
     * Holds the latest STATE_ value. It is 0 before the first lifecycle event, and the check in
     * handleNavToFragment treats that like an active host.
     */
    private int state;

    public NSFragmentNavHandler(NSSupportActivity activity, NSSupportFragment rootFragment) {
        this.activityRef = new WeakReference<>(activity);
        this.rootFragmentRef = new WeakReference<>(rootFragment);
        // Adding the observer replays the events up to the activity's current state, so state
        // matches the host from the start.
        activity.getLifecycle().addObserver(this);
    }

    public boolean handleNavToFragment(NSSupportFragment fragment,
                                       NSRouter.OpenTarget target) {

        // Pause, stop and destroy are 4 to 6, so state 4, for example, returns false and NSRouter
        // moves on to the next older handler. A later onResume sets 3 again and re-enables
        // navigation.
        if (state >= STATE_PAUSE) return false;

        if (null == activityRef
                || null == activityRef.get())
            return false;

        if (null != rootFragmentRef
                && null != rootFragmentRef.get()) {
            // _SELF swaps out the current top fragment through startWithPop, while any other
            // target pushes on top of it.
            if (target == NSRouter.OpenTarget._SELF)
                rootFragmentRef.get().startWithPop(fragment);
            else
                rootFragmentRef.get().start(fragment);
        } else {

            if (target == NSRouter.OpenTarget._SELF)
                activityRef.get().startWithPop(fragment);
            else
                activityRef.get().start(fragment);
        }

        // Returning true tells NSRouter to stop offering the fragment to older handlers.
        return true;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        state = STATE_CREATE;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        state = STATE_START;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        state = STATE_RESUME;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        state = STATE_PAUSE;
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        state = STATE_STOP;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        state = STATE_DESTROY;
        NSRouter.unregisterFragmentRouteHandler(this);
    }
}
