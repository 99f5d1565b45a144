/*
 * Stand-in for android.arch.lifecycle:viewmodel (not served by the registry here): hands out the
 * store's view model of a class, made by the factory on first use.
 */
package android.arch.lifecycle;

public class ViewModelProvider {
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore mViewModelStore;
    private final Factory mFactory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        mViewModelStore = store;
        mFactory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        // A local or anonymous class gets a key ending in null here; the library throws.
        return get("android.arch.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName(), modelClass);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(String key, Class<T> modelClass) {
        ViewModel viewModel = mViewModelStore.get(key);
        if (modelClass.isInstance(viewModel)) {
            return (T) viewModel;
        }
        viewModel = mFactory.create(modelClass);
        mViewModelStore.put(key, viewModel);
        return (T) viewModel;
    }
}
