/*
 * Stand-in for android.arch.lifecycle:livedata-core (not served by the registry here): a value
 * holder whose observers get each new value while their owner is at least started, and are
 * removed when it is destroyed. Values are set on the main thread; postValue hands over to it.
 */
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, ObserverWrapper> mObservers = new LinkedHashMap<>();
    private Object mData = NOT_SET;
    private int mVersion = -1;
    private int mActiveCount = 0;

    private class ObserverWrapper implements GenericLifecycleObserver {
        final Observer<? super T> mObserver;
        final LifecycleOwner mOwner;
        boolean mActive;
        int mLastVersion = -1;

        ObserverWrapper(LifecycleOwner owner, Observer<? super T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        boolean shouldBeActive() {
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        void activeStateChanged(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            mActiveCount += active ? 1 : -1;
            if (active && mActiveCount == 1) {
                onActive();
            }
            if (!active && mActiveCount == 0) {
                onInactive();
            }
            if (active) {
                considerNotify(this);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(ObserverWrapper wrapper) {
        if (!wrapper.mActive || mData == NOT_SET || wrapper.mLastVersion >= mVersion) {
            return;
        }
        wrapper.mLastVersion = mVersion;
        wrapper.mObserver.onChanged((T) mData);
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // An observer that was already added is ignored here even under another owner, where the
        // library's LiveData throws IllegalArgumentException.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || mObservers.containsKey(observer)) {
            return;
        }
        ObserverWrapper wrapper = new ObserverWrapper(owner, observer);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<? super T> observer) {
        ObserverWrapper wrapper = mObservers.remove(observer);
        if (wrapper == null) {
            return;
        }
        wrapper.mOwner.getLifecycle().removeObserver(wrapper);
        wrapper.activeStateChanged(false);
    }

    /**
     * Each call here delivers its own value, whereas the library keeps only the latest value while
     * a post is still pending.
     */
    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    /**
     * This stub has no main-thread check, unlike the library, which throws IllegalStateException
     * when called off the main thread.
     */
    protected void setValue(T value) {
        mVersion++;
        mData = value;
        for (ObserverWrapper wrapper : new ArrayList<>(mObservers.values())) {
            considerNotify(wrapper);
        }
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return mData == NOT_SET ? null : (T) mData;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }
}
