package com.obvivex.appnest.xylink;

/**
 * Define a presenter
 */
public interface BasePresenter {

    /**
     * Called by the view to begin the presenter's work.
     */
    void start();

}
