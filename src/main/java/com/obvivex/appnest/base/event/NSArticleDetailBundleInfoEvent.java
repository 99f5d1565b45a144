package com.obvivex.appnest.base.event;

import com.obvivex.appnest.base.bean.NSArticleDetailBundleInfo;

/**
 * Sticky event carrying the article to show on the article detail page.
 */
public class NSArticleDetailBundleInfoEvent {
    /**
     * Set once. As a sticky event, the same instance may be handed to later subscribers, who all
     * read this article.
     */
    private final NSArticleDetailBundleInfo bundleInfo;

    public NSArticleDetailBundleInfoEvent(NSArticleDetailBundleInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    public NSArticleDetailBundleInfo getBundleInfo() {
        return bundleInfo;
    }
}
