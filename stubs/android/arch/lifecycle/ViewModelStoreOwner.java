/*
 * Stand-in for android.arch.lifecycle:viewmodel (not served by the registry here).
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
