package com.obvivex.appnest.base.bean;

import com.obvivex.appnest.base.entity.NSArticleDetail;
import com.obvivex.appnest.base.entity.NSUserInfo;

import java.util.List;

/**
 * Bundle of a member's article list page: the member, the first page of articles and the paging
 * timestamp returned with them.
 */
public class NSRealMemberBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    private long timestamp;
    private List<NSArticleDetail> articleList;
    private NSUserInfo userInfo;

    public NSRealMemberBundleInfo(long timestamp, List<NSArticleDetail> articleList, NSUserInfo userInfo) {
        // Paging timestamp that came back with articleList.
        this.timestamp = timestamp;
        // The list is kept as passed, not copied. Its runtime type must be Serializable, or
        // writing the bundle into the extra fails.
        this.articleList = articleList;
        this.userInfo = userInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<NSArticleDetail> getArticleList() {
        return articleList;
    }

    public NSUserInfo getUserInfo() {
        return userInfo;
    }
}
