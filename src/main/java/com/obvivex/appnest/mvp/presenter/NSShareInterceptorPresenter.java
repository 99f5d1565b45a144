package com.obvivex.appnest.mvp.presenter;

import android.content.Intent;
import android.os.Message;

import com.obvivex.appnest.base.mvp.NSBasePresenter;
import com.obvivex.appnest.mvp.view.fragment_view.NSShareInterceptorFragmentView;

/**
 * Presenter of the share-in pages (content sent to this app with ACTION_SEND).
 */
public interface NSShareInterceptorPresenter extends NSBasePresenter<NSShareInterceptorFragmentView> {

    /**
     * Reads the shared content from the intent and, once the session is ready, hands it to the
     * view. A null intent is ignored.
     */
    void share(Intent intent);

    /** Hands the pending shared content to the view's target pages; nothing when none is pending. */
    void toNextPage();

    /** Handler messages of the page (auto-login exchange). */
    void handleMessage(Message msg);
}
