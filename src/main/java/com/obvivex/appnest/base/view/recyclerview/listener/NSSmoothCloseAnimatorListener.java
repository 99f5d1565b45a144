package com.obvivex.appnest.base.view.recyclerview.listener;

/**
 * Told when {@link com.obvivex.appnest.base.view.recyclerview.view.NSSwipeMenuView#smoothClose}
 * has finished closing the menu.
 */
public interface NSSmoothCloseAnimatorListener {
    /**
     * There is no argument; the listener knows which menu it asked to close.
     */
    void onFinish();
}
