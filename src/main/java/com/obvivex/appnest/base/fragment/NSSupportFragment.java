package com.obvivex.appnest.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obvivex.appnest.base.activity.NSSupportActivity;
import com.obvivex.appnest.base.fragment.fragmentation.NSSupportHelper;
import com.obvivex.appnest.base.fragment.support.anim.NSFragmentAnimator;

/**
 * Fragment of the navigation library: fragment stacks (start, pop, child stacks, tabs),
 * back key handling and visibility callbacks
 * (onLazyInitView / onSupportVisible / onSupportInvisible).
 */
public class NSSupportFragment extends NSBaseFragment {

    /**
     * Last state actually dispatched; dispatchSupportVisible compares against it, so the visible
     * and invisible callbacks fire only when this value changes.
     */
    private boolean mSupportVisible;
    /**
     * Reset in onDestroyView, so a recreated view gets onLazyInitView again.
     */
    private boolean mLazyInited;
    private boolean mViewReady;
    /**
     * Kept from onActivityCreated because onLazyInitView may run much later, for example when a
     * hidden tab is first shown.
     */
    private Bundle mSavedInstanceState;

    // ---------------------------------------------------------------- stack in this fragment's manager

    /**
     * Adds the fragment on top of this fragment's container (same manager) and hides the current
     * top of that container; back or pop() returns to it.
     */
    public void start(NSSupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        // The current top of the container is hidden, not this fragment; when pages are already
        // above this one, the topmost of them is covered.
        NSSupportHelper.start(fm, getId(), NSSupportHelper.getTopFragment(fm, getId()), toFragment, getFragmentAnimator());
    }

    /**
     * Replaces the current top fragment of this fragment's container by the given one (the top
     * one is popped; when this fragment is the top, it is this one).
     */
    public void startWithPop(NSSupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        NSSupportFragment top = NSSupportHelper.getTopFragment(fm, getId());
        // Falls back to this fragment when the container has no top, for example while the top one
        // is being removed.
        NSSupportHelper.startWithPop(fm, getId(), top != null ? top : this, toFragment, getFragmentAnimator());
    }

    /**
     * Removes this fragment only; pages started above it stay. The bottom fragment of an activity
     * closes the window instead of leaving it empty.
     */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm == null || isRemoving()) return;
        // Only an activity-level fragment whose entry is the bottom one closes the window. Child
        // fragments, and fragments without an entry (index -1), always go to the helper pop.
        if (getParentFragment() == null && NSSupportHelper.backStackIndex(fm, this) == 0) {
            closeWindow();
            return;
        }
        NSSupportHelper.pop(fm, this);
    }

    /** Title-bar back: hides the keyboard and pops this fragment (the bottom one closes the window). */
    @Override
    public void onLeftButtonClick() {
        hideSoftInput();
        pop();
    }

    /** Hides the keyboard and pops this fragment. */
    public void closeFragment() {
        hideSoftInput();
        pop();
    }

    /**
     * Pops everything started above the given fragment (it stays), optionally closing the
     * keyboard. The activity is the host of that fragment.
     */
    public void closeFragment(Fragment fragment, Activity activity, boolean hideKeyboard) {
        if (fragment == null) return;
        if (hideKeyboard && activity != null) {
            NSSupportHelper.hideSoftInput(activity.getCurrentFocus());
        }
        // Uses the given fragment's own manager, not this one's. Nothing is popped when that
        // fragment has no back stack entry, as with tabs.
        NSSupportHelper.popTo(fragment.getFragmentManager(), fragment);
    }

    /** The top fragment of this fragment's manager. */
    public NSSupportFragment getTopFragment() {
        return NSSupportHelper.getTopFragment(getFragmentManager());
    }

    /** The fragment below this one in its container, or null. */
    public NSSupportFragment getPreFragment() {
        return NSSupportHelper.getPreFragment(this);
    }

    // ---------------------------------------------------------------- child stack

    /** Adds the first fragment of a container of this fragment's view (child manager). */
    public void loadRootFragment(int containerId, NSSupportFragment toFragment) {
        NSSupportHelper.loadRootFragment(getChildFragmentManager(), containerId, toFragment);
    }

    /** Adds tab fragments to a container of this fragment's view and shows only showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, NSSupportFragment... toFragments) {
        NSSupportHelper.loadMultipleRootFragment(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Switches tabs: shows one child fragment and hides the other. */
    public void showHideFragment(NSSupportFragment showFragment, NSSupportFragment hideFragment) {
        NSSupportHelper.showHideFragment(getChildFragmentManager(), showFragment, hideFragment);
    }

    /** Pops the top entry of the child stack. */
    public void popChild() {
        NSSupportHelper.popTop(getChildFragmentManager());
    }

    /**
     * Matches the exact class only, so subclasses are not found. When several match, the last
     * added one wins.
     */
    public <T extends NSSupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return NSSupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    public NSSupportFragment getTopChildFragment() {
        return NSSupportHelper.getTopFragment(getChildFragmentManager());
    }

    // ---------------------------------------------------------------- back, results

    /**
     * Back key while this fragment is the visible top one (its children were asked first).
     * Return true to consume it; false lets the host pop this fragment or close the window.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Receives the result of a fragment started for a result, after it was popped. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Transition animations of the host activity (NSSupportActivity.onCreateFragmentAnimator). */
    public NSFragmentAnimator getFragmentAnimator() {
        Activity activity = getActivity();
        if (activity instanceof NSSupportActivity) {
            return ((NSSupportActivity) activity).getFragmentAnimator();
        }
        // Null makes start add the fragment without custom animations.
        return null;
    }

    // ---------------------------------------------------------------- visibility

    /**
     * Called once, the first time the view is visible to the user (after onActivityCreated for a
     * shown fragment, or when a hidden tab is first shown).
     */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** The fragment became visible to the user (shown, resumed, or its parent became visible). */
    public void onSupportVisible() {
    }

    /** The fragment stopped being visible (hidden, covered by start, paused). */
    public void onSupportInvisible() {
    }

    /**
     * Returns the dispatched state; it is not recomputed from hidden or hint flags.
     */
    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        // Set before the first dispatch. Hidden and hint changes arriving earlier are ignored, and
        // this call decides the starting state.
        mViewReady = true;
        if (shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the fragment visible again after a pause. Hidden fragments and fragments under an
        // invisible parent stay invisible.
        if (mViewReady && !mSupportVisible && shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always makes the fragment invisible, and its children with it.
        if (mSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!mViewReady) return;
        if (hidden) {
            dispatchSupportVisible(false);
        } else if (isResumed() && shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints set before the view exists or while paused are only stored; onActivityCreated and
        // onResume read them later.
        if (!mViewReady || !isResumed()) return;
        if (isVisibleToUser && shouldBeVisible()) {
            dispatchSupportVisible(true);
        } else if (!isVisibleToUser) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Reset before super, so a recreated view starts invisible and runs lazy init again.
        mViewReady = false;
        mSupportVisible = false;
        mLazyInited = false;
        super.onDestroyView();
    }

    private boolean shouldBeVisible() {
        // A support parent counts by its dispatched state, so a child is never visible while its
        // parent is invisible.
        if (isHidden() || !getUserVisibleHint()) return false;
        Fragment parent = getParentFragment();
        if (parent == null) return true;
        if (parent instanceof NSSupportFragment) {
            return ((NSSupportFragment) parent).isSupportVisible();
        }
        return !parent.isHidden() && parent.getUserVisibleHint();
    }

    private void dispatchSupportVisible(boolean visible) {
        // Repeated calls with the same value do nothing, so callbacks never fire twice in a row.
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInited) {
                mLazyInited = true;
                // Lazy init always runs before the first onSupportVisible.
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        // Children are only walked while this fragment is added.
        if (!isAdded()) return;
        // Children follow the parent: they become visible with it (if they are shown themselves)
        // and invisible with it.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof NSSupportFragment) {
                NSSupportFragment supportChild = (NSSupportFragment) child;
                if (!visible) {
                    supportChild.dispatchSupportVisible(false);
                } else if (supportChild.mViewReady && supportChild.isResumed() && supportChild.shouldBeVisible()) {
                    supportChild.dispatchSupportVisible(true);
                }
            }
        }
    }
}
