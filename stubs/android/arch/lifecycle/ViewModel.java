/*
 * Stand-in for android.arch.lifecycle:viewmodel (not served by the registry here): the part the
 * support library's fragments and loaders use.
 */
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }

    final void clear() {
        onCleared();
    }
}
