/*
 * Stand-in for android.arch.lifecycle:livedata-core (not served by the registry here).
 */
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
