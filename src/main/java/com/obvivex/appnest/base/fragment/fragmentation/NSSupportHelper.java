package com.obvivex.appnest.base.fragment.fragmentation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.fragment.support.anim.NSFragmentAnimator;

import java.util.List;

/**
 * Fragment stack operations shared by NSSupportActivity and NSSupportFragment.
 * <p>
 * Every fragment added by loadRootFragment/start gets a unique tag, which is also the name of its
 * back stack entry, so a fragment can pop exactly itself and popping twice does nothing more.
 * Tabs loaded with loadMultipleRootFragment have no back stack entry.
 */
public class NSSupportHelper {

    /** Delay before the keyboard is asked to open, so the view has its window focus. */
    private static final long SHOW_KEYBOARD_DELAY = 200L;

    /**
     * Static helpers only; never instantiated.
     */
    private NSSupportHelper() {
    }

    // ---------------------------------------------------------------- keyboard

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showSoftInput(final View view) {
        if (view == null || view.getContext() == null) return;
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Focus is requested at once. The keyboard request is posted SHOW_KEYBOARD_DELAY (200 ms)
        // later and uses the manager looked up now.
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, SHOW_KEYBOARD_DELAY);
    }

    /** Closes the soft keyboard of the view's window. */
    public static void hideSoftInput(View view) {
        if (view == null || view.getContext() == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---------------------------------------------------------------- lookup

    /** The last added fragment of exactly this class in the manager, or null. */
    public static <T extends Fragment> T findFragment(FragmentManager fm, Class<T> cls) {
        if (fm == null || cls == null) return null;
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Exact class comparison. The scan runs from the end, so the most recently added
            // instance is returned.
            if (fragment != null && fragment.getClass() == cls) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /**
     * The most recently added NSSupportFragment of the manager that sits in a container (headless
     * helper fragments are skipped) and is not being removed.
     */
    public static NSSupportFragment getTopFragment(FragmentManager fm) {
        return top(fm, false, 0);
    }

    /** The top NSSupportFragment of one container of the manager. */
    public static NSSupportFragment getTopFragment(FragmentManager fm, int containerId) {
        return top(fm, false, containerId);
    }

    /** Like getTopFragment, but only a fragment the user can see (not hidden). */
    public static NSSupportFragment getActiveFragment(FragmentManager fm) {
        return top(fm, true, 0);
    }

    private static NSSupportFragment top(FragmentManager fm, boolean visibleOnly, int containerId) {
        if (fm == null) return null;
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // getId() 0 means no container, which excludes headless fragments. A containerId of 0
            // matches any container. The hint check excludes pager pages that are not current.
            if (fragment instanceof NSSupportFragment && fragment.isAdded() && !fragment.isRemoving()
                    && fragment.getId() != 0 && (containerId == 0 || fragment.getId() == containerId)
                    && (!visibleOnly || (!fragment.isHidden() && fragment.getUserVisibleHint()))) {
                return (NSSupportFragment) fragment;
            }
        }
        return null;
    }

    /** The NSSupportFragment added to the same manager and container just before this one. */
    public static NSSupportFragment getPreFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) return null;
        List<Fragment> fragments = fm.getFragments();
        // A fragment not in the list gives -1, so the loop is skipped and null is returned.
        int index = fragments.indexOf(fragment);
        for (int i = index - 1; i >= 0; i--) {
            Fragment pre = fragments.get(i);
            if (pre instanceof NSSupportFragment && pre.getId() == fragment.getId() && !pre.isRemoving()) {
                return (NSSupportFragment) pre;
            }
        }
        return null;
    }

    /** Position of the fragment's back stack entry (named by its tag), or -1. */
    public static int backStackIndex(FragmentManager fm, Fragment fragment) {
        // The tag doubles as the entry name. Tabs have a tag but no entry, so they give -1.
        String name = fragment.getTag();
        if (fm == null || name == null) return -1;
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- transactions

    private static String newTag(Fragment fragment) {
        // Class name plus identity hash in hex, for example HomeFragment@1a2b3c. The same string
        // is used as the tag and as the back stack entry name.
        return fragment.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(fragment));
    }

    /** Adds the first fragment of a container, as the bottom back stack entry. */
    public static void loadRootFragment(FragmentManager fm, int containerId, NSSupportFragment to) {
        // A fragment restored by the system (found with findFragment) is already there.
        if (to == null || to.isAdded()) return;
        String tag = newTag(to);
        // As the bottom entry, index 0 makes NSSupportFragment.pop close the window instead of
        // popping.
        fm.beginTransaction()
                .add(containerId, to, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Adds several sibling fragments (tabs) to one container and shows only showPosition. */
    public static void loadMultipleRootFragment(FragmentManager fm, int containerId, int showPosition, NSSupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            NSSupportFragment fragment = fragments[i];
            // A null slot still uses up its index, so showPosition counts array positions. An
            // out-of-range showPosition hides every fragment.
            if (fragment == null) continue;
            // Fragments that are already added, for example restored ones, are only shown or
            // hidden.
            if (!fragment.isAdded()) {
                ft.add(containerId, fragment, newTag(fragment));
            }
            if (i == showPosition) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one fragment and hides another; with hide null every other fragment is hidden. */
    public static void showHideFragment(FragmentManager fm, Fragment show, Fragment hide) {
        if (show == null) return;
        FragmentTransaction ft = fm.beginTransaction().show(show);
        // With hide null, only siblings in the same container as show are hidden.
        if (hide == null) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null && fragment != show && fragment.getId() == show.getId()) {
                    ft.hide(fragment);
                }
            }
        } else if (hide != show) {
            ft.hide(hide);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment on top of the container, hides the one below (from) and records a back
     * stack entry, so back / pop returns to from.
     */
    public static void start(FragmentManager fm, int containerId, Fragment from, NSSupportFragment to, NSFragmentAnimator animator) {
        // A fragment that is already added is ignored, so starting the same instance twice adds
        // only one entry.
        if (to == null || to.isAdded()) return;
        String tag = newTag(to);
        FragmentTransaction ft = fm.beginTransaction();
        if (animator != null) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        ft.add(containerId, to, tag);
        if (from != null && from != to && from.isAdded()) {
            ft.hide(from);
        }
        ft.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Replaces from (the top fragment of the container) by to: from is popped, then to is started
     * on the fragment below it. When from is the bottom fragment, to becomes the new bottom.
     */
    public static void startWithPop(FragmentManager fm, int containerId, Fragment from, NSSupportFragment to, NSFragmentAnimator animator) {
        if (from == null) {
            start(fm, containerId, null, to, animator);
            return;
        }
        // Read before popping, while from is still in the manager's list.
        NSSupportFragment below = getPreFragment(from);
        // A fragment without an entry, such as a tab, is removed directly.
        if (backStackIndex(fm, from) >= 0) {
            fm.popBackStack(from.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fm.beginTransaction().remove(from).commitAllowingStateLoss();
        }
        // The pop shows below again and start hides it; both are queued in this order, so below
        // ends hidden under to.
        start(fm, containerId, below, to, animator);
    }

    /**
     * Removes the fragment only. Its own back stack entry is popped when it is the top one; when
     * pages were started above it, they stay, it is removed from under them and its entry is
     * popped once it is on top again. A fragment without an entry pops the manager's top entry.
     * The entry is looked at on the main thread once the transactions committed before are done,
     * so a page started just before (also from another thread) counts as above it.
     */
    public static void pop(final FragmentManager fm, final Fragment fragment) {
        if (fm == null) return;
        if (fragment == null || backStackIndex(fm, fragment) < 0) {
            // Skipped when the fragment is already being removed, so a second pop does not take
            // away another page.
            if (fragment == null || !fragment.isRemoving()) popTop(fm);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The post runs later; by then the manager may be destroyed or have saved its
                // state, and popBackStack would throw.
                if (fm.isDestroyed() || fm.isStateSaved()) return;
                // Runs queued starts first, so the index is compared against the real stack.
                fm.executePendingTransactions();
                int index = backStackIndex(fm, fragment);
                // Nothing to do when the fragment was popped in the meantime.
                if (index < 0 || fragment.isRemoving()) return;
                if (index == fm.getBackStackEntryCount() - 1) {
                    fm.popBackStack(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    // The fragment is removed from under the pages above, but its entry stays.
                    // Example: stack A, B, C with pop on B removes B; back from C then pops C, B's
                    // entry becomes top and the listener pops it, so A shows.
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    popWhenOnTop(fm, fragment);
                }
            }
        });
    }

    /**
     * Pops the entry of a fragment removed from under other pages as soon as it is the top entry
     * again, so back from the pages above it shows the page below it.
     */
    private static void popWhenOnTop(final FragmentManager fm, final Fragment fragment) {
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int index = backStackIndex(fm, fragment);
                if (index < 0) {
                    // The listener removes itself once the entry is gone, including when it was
                    // popped some other way.
                    fm.removeOnBackStackChangedListener(this);
                } else if (index == fm.getBackStackEntryCount() - 1) {
                    // Pops the top entry, which is this fragment's. The next change sees index -1
                    // and unregisters the listener.
                    fm.popBackStack();
                }
            }
        });
    }

    /** Pops the manager's top back stack entry, if any. */
    public static void popTop(FragmentManager fm) {
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /** Pops every entry above the fragment's own one; the fragment stays. */
    public static void popTo(FragmentManager fm, Fragment fragment) {
        if (fm != null && fragment != null && backStackIndex(fm, fragment) >= 0) {
            // Flag 0 keeps the named entry, so the fragment itself stays.
            fm.popBackStack(fragment.getTag(), 0);
        }
    }

    // ---------------------------------------------------------------- back key

    /**
     * Offers the back key to the visible top fragment of the manager, its own children first.
     * Returns true when some fragment consumed it.
     */
    public static boolean dispatchBackPressed(FragmentManager fm) {
        NSSupportFragment active = getActiveFragment(fm);
        if (active == null) return false;
        // Recurses into nested child stacks, so the deepest visible fragment is asked first.
        if (active.isAdded() && dispatchBackPressed(active.getChildFragmentManager())) {
            return true;
        }
        return active.onBackPressedSupport();
    }
}
