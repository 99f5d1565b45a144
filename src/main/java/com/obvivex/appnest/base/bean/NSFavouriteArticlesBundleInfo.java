package com.obvivex.appnest.base.bean;

import com.obvivex.appnest.base.entity.NSArticleDetail;

import java.util.List;

/**
 * Bundle of the favourite articles page: the first page of articles and the timestamp the server
 * returned with it, used to fetch the next page.
 */
public class NSFavouriteArticlesBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    private long timestamp;
    private List<NSArticleDetail> articleList;

    public NSFavouriteArticlesBundleInfo(long timestamp, List<NSArticleDetail> articleList) {
        // Timestamp that came back with this page; it is sent to fetch the next one.
        this.timestamp = timestamp;
        // Not copied; the list needs a Serializable runtime type.
        this.articleList = articleList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<NSArticleDetail> getArticleList() {
        return articleList;
    }
}
