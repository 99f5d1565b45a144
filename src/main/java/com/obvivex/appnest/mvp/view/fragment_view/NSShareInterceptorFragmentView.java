package com.obvivex.appnest.mvp.view.fragment_view;

import com.obvivex.appnest.base.mvp.NSBaseView;

import java.util.List;

/**
 * A share-in page as its presenter sees it. The presenter offers the shared content to every
 * target; each page (contact share, moments share) acts on the targets it supports and leaves the
 * others empty.
 */
public interface NSShareInterceptorFragmentView extends NSBaseView {

    /** No usable session: the user has to log in before the share can go on. */
    void toLoginPage();

    /** Shared text: send it to IM contacts as a link card (title, text, local logo resource). */
    void toContactSelectPage(String text, String title, int logoId);

    /** Shared images (isPicture) or files, as local paths: send them to IM contacts. */
    void toContactSelectPage(List fileInfos, boolean isPicture);

    /** Shared text: publish it as a moments article with a link card. */
    void toArticlePublishPage(String text, String title, int logoId);
}
