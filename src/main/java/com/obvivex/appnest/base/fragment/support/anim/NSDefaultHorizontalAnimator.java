package com.obvivex.appnest.base.fragment.support.anim;

import com.obvivex.appnest.sdk.R;

/**
 * Horizontal transition: a started fragment slides in from the right while the one below moves a
 * little to the left; popping plays it backwards.
 */
public class NSDefaultHorizontalAnimator extends NSFragmentAnimator {

    public NSDefaultHorizontalAnimator() {
        // The order is enter, exit, popEnter, popExit. The pop pair plays when the started
        // fragment is popped.
        super(R.anim.nav_h_fragment_enter, R.anim.nav_h_fragment_exit,
                R.anim.nav_h_fragment_pop_enter, R.anim.nav_h_fragment_pop_exit);
    }
}
