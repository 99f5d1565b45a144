package com.obvivex.appnest.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.fragment.NSDestroyTransformer;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.fragment.fragmentation.NSSupportHelper;
import com.obvivex.appnest.base.fragment.support.anim.NSFragmentAnimator;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.sdk.R;

import java.io.Serializable;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Activity of the navigation library: hosts a fragment stack (loadRootFragment, start,
 * startWithPop), routes the back key to the visible fragments, and carries the window data the
 * opener passed (intent extras "windowbundlekey" / "moduleinfo"). Registered in
 * NSActivityManager while alive.
 */
public class NSSupportActivity extends AppCompatActivity implements NSTitleBar.TitleBarHost {

    /** Module configuration from the intent extra "moduleinfo". */
    public NSModuleInfo mModuleInfo;
    /** Window data from the intent extra "windowbundlekey". */
    public NSBaseBundleInfo mNSBaseBundleInfo;

    private NSFragmentAnimator mFragmentAnimator;
    private int mContainerId;
    private ProgressDialog mProgressDialog;
    private final CompositeDisposable mDestroyDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so the registry matches the live activities.
        NSActivityManager.getScreenManager().pushActivity(this);
        if (getIntent() != null) {
            Serializable bundleInfo = getIntent().getSerializableExtra(NSBaseFragment.KEY_WINDOW_BUNDLE);
            // A value already set, for example by a subclass before super.onCreate, wins over the
            // extra. Extras of the wrong type are ignored.
            if (mNSBaseBundleInfo == null && bundleInfo instanceof NSBaseBundleInfo) {
                mNSBaseBundleInfo = (NSBaseBundleInfo) bundleInfo;
            }
            Serializable moduleInfo = getIntent().getSerializableExtra(NSBaseFragment.KEY_MODULE_INFO);
            if (mModuleInfo == null && moduleInfo instanceof NSModuleInfo) {
                mModuleInfo = (NSModuleInfo) moduleInfo;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so it is not left attached to a
        // destroyed activity.
        hideProgressBar();
        // This ends every subscription bound through bindToDestroy.
        mDestroyDisposables.dispose();
        NSActivityManager.getScreenManager().removeActivity(this);
        super.onDestroy();
    }

    // ---------------------------------------------------------------- fragment stack

    /** Adds the first fragment of the container; fragments started later go to the same one. */
    public void loadRootFragment(int containerId, NSSupportFragment toFragment) {
        // Remembered as the fallback container for start() when the top fragment has no container
        // id.
        mContainerId = containerId;
        NSSupportHelper.loadRootFragment(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Adds the fragment on top of the current top fragment, which is hidden until it pops. */
    public void start(NSSupportFragment toFragment) {
        NSSupportFragment top = getTopFragment();
        NSSupportHelper.start(getSupportFragmentManager(), containerOf(top), top, toFragment, getFragmentAnimator());
    }

    /** Replaces the current top fragment by the given one. */
    public void startWithPop(NSSupportFragment toFragment) {
        NSSupportFragment top = getTopFragment();
        NSSupportHelper.startWithPop(getSupportFragmentManager(), containerOf(top), top, toFragment, getFragmentAnimator());
    }

    private int containerOf(NSSupportFragment top) {
        // Container order: the top fragment's own container, then the root container, then the
        // window content.
        if (top != null && top.getId() != 0) return top.getId();
        return mContainerId != 0 ? mContainerId : android.R.id.content;
    }

    public <T extends NSSupportFragment> T findFragment(Class<T> fragmentClass) {
        return NSSupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    public NSSupportFragment getTopFragment() {
        return NSSupportHelper.getTopFragment(getSupportFragmentManager());
    }

    /** Transition animations for this activity's fragments; none by default. */
    public NSFragmentAnimator onCreateFragmentAnimator() {
        return new NSFragmentAnimator();
    }

    public NSFragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
        }
        return mFragmentAnimator;
    }

    // ---------------------------------------------------------------- back, closing

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * Back key: the visible fragments are asked first (children before parents); if none consumes
     * it, the top fragment is popped, and the last one closes the window.
     */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (NSSupportHelper.dispatchBackPressed(fm)) {
            return;
        }
        // With more than one entry, the top is popped. With one or none, the window closes through
        // the top fragment so it can run its own closing.
        if (fm.getBackStackEntryCount() > 1) {
            NSSupportHelper.popTop(fm);
            return;
        }
        NSSupportFragment top = getTopFragment();
        if (top != null) {
            top.closeWindow();
        } else {
            closeWindow();
        }
    }

    /** Closes this window (activity). */
    public void closeWindow() {
        NSSupportHelper.hideSoftInput(getCurrentFocus());
        finish();
    }

    @Override
    public void handleLeftButtonClick(NSTitleBar titleBar) {
        closeWindow();
    }

    @Override
    public NSModuleInfo getModuleInfo() {
        return mModuleInfo;
    }

    /**
     * Finishes every registered activity opened above the given one, so that one is on top
     * again. Does nothing for an activity that is not registered (not an NSSupportActivity).
     */
    public static void finishActivitiesAbove(Activity activity) {
        // A finishing activity is ignored, since it will not stay on top.
        if (!(activity instanceof NSSupportActivity) || activity.isFinishing()) return;
        NSActivityManager manager = NSActivityManager.getScreenManager();
        // The guard caps the loop at the number of registered activities. It ends even if
        // popActivity leaves the top in place.
        for (int guard = manager.size(); guard > 0; guard--) {
            Activity top = manager.currentActivity();
            // Stops at the given activity, or when the registry is empty.
            if (top == null || top == activity) break;
            manager.popActivity(top);
        }
    }

    // ---------------------------------------------------------------- progress, rx

    /** Shows a modal "loading" dialog (one at a time). */
    public void showProgressBar() {
        // This can be called from any thread; it reposts itself to the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressBar();
                }
            });
            return;
        }
        // A finishing activity gets no new dialog.
        if (isFinishing()) return;
        // One dialog per activity is created lazily and reused.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.nav_progress_loading));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // Calling this again while the dialog is showing does nothing.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressBar() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                }
            });
            return;
        }
        // Safe to call when no dialog was ever created.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Transformer for Observable.compose and Single.compose: the subscription is disposed
     * (without further callbacks) when this activity is destroyed.
     */
    public <T> NSDestroyTransformer<T> bindToDestroy() {
        return new NSDestroyTransformer<>(mDestroyDisposables);
    }
}
