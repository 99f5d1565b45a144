package com.obvivex.appnest.base.bean;

import com.obvivex.appnest.base.entity.NSArticleDetail;
import com.obvivex.appnest.base.entity.NSCircleDetail;

import java.util.List;

/**
 * Bundle of the circle detail page: the circle, its first page of articles and the paging
 * timestamp returned with them.
 */
public class NSCircleDetailBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Paging timestamp that came back with articleList.
     */
    private long timestamp;
    private List<NSArticleDetail> articleList;
    private NSCircleDetail circleDetail;

    public NSCircleDetailBundleInfo(long timestamp, List<NSArticleDetail> articleList, NSCircleDetail circleDetail) {
        this.timestamp = timestamp;
        // The list is kept as passed, not copied. Its runtime type must be Serializable, or
        // writing the bundle into the extra fails.
        this.articleList = articleList;
        this.circleDetail = circleDetail;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<NSArticleDetail> getArticleList() {
        return articleList;
    }

    public NSCircleDetail getCircleDetail() {
        return circleDetail;
    }
}
