/*
 * Stand-in for android.arch.lifecycle:common-java8 (DefaultLifecycleObserver; not served by the
 * registry here). It extends GenericLifecycleObserver so that lifecycle runtime 1.0.0's
 * LifecycleRegistry dispatches it directly: onStateChanged maps each event to its callback.
 */
package android.arch.lifecycle;

public interface DefaultLifecycleObserver extends GenericLifecycleObserver {

    @Override
    default void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                onCreate(source);
                break;
            case ON_START:
                onStart(source);
                break;
            case ON_RESUME:
                onResume(source);
                break;
            case ON_PAUSE:
                onPause(source);
                break;
            case ON_STOP:
                onStop(source);
                break;
            case ON_DESTROY:
                onDestroy(source);
                break;
            default:
                break;
        }
    }

    default void onCreate(LifecycleOwner owner) {
    }

    default void onStart(LifecycleOwner owner) {
    }

    default void onResume(LifecycleOwner owner) {
    }

    default void onPause(LifecycleOwner owner) {
    }

    default void onStop(LifecycleOwner owner) {
    }

    default void onDestroy(LifecycleOwner owner) {
    }
}
