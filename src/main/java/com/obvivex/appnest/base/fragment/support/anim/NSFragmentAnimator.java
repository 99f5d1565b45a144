package com.obvivex.appnest.base.fragment.support.anim;

/**
 * Fragment transition animations (anim resource ids) used when a fragment is started on top of
 * another one and when it is popped again. 0 means no animation; the plain constructor gives a
 * transition without any animation.
 */
public class NSFragmentAnimator {
    /**
     * Protected so subclasses can set the ids directly. A value of 0 means no animation for that
     * step.
     */
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    /**
     * All four ids stay 0, so no transition is animated.
     */
    public NSFragmentAnimator() {
    }

    public NSFragmentAnimator(int enter, int exit) {
        // The pop ids are 0, so popping has no animation.
        this(enter, exit, 0, 0);
    }

    public NSFragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    /** Animation of the fragment that is started. */
    public int getEnter() {
        return enter;
    }

    /** Animation of the fragment that is covered by the started one. */
    public int getExit() {
        return exit;
    }

    /** Animation of the covered fragment when it comes back on pop. */
    public int getPopEnter() {
        return popEnter;
    }

    /** Animation of the popped fragment. */
    public int getPopExit() {
        return popExit;
    }
}
