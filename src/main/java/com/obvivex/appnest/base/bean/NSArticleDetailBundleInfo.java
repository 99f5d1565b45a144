package com.obvivex.appnest.base.bean;

import com.obvivex.appnest.base.entity.NSArticleDetail;

/**
 * Bundle of the article detail page. fromFavourite is true when the article is opened from the
 * favourites list.
 */
public class NSArticleDetailBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    private NSArticleDetail articleDetail;
    /**
     * Defaults to false. Set it after construction when the page is opened from favourites.
     */
    private boolean fromFavourite;

    public NSArticleDetailBundleInfo(NSArticleDetail articleDetail) {
        // Stored by reference, not copied.
        this.articleDetail = articleDetail;
    }

    public NSArticleDetail getArticleDetail() {
        return articleDetail;
    }

    public void setFromFavourite(boolean fromFavourite) {
        this.fromFavourite = fromFavourite;
    }
}
