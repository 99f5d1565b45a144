/*
 * Carries the followed circles and the recommended circles to the community list page. They are
 * set once in the constructor and returned as the same list references.
 */
package com.obvivex.appnest.base.bean;

import com.obvivex.appnest.base.entity.NSCircleInfo;

import java.util.List;

/**
 * Bundle of the community list page: the circles the user follows and the recommended ones.
 */
public class NSCircleListBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    private List<NSCircleInfo> concernCircleList;
    private List<NSCircleInfo> recommendCircleList;

    /**
     * The lists are stored as given, without a copy. Both must be serializable for the bundle to
     * be serialized.
     */
    public NSCircleListBundleInfo(List<NSCircleInfo> concernCircleList, List<NSCircleInfo> recommendCircleList) {
        this.concernCircleList = concernCircleList;
        this.recommendCircleList = recommendCircleList;
    }

    public List<NSCircleInfo> getConcernCircleList() {
        return concernCircleList;
    }

    public List<NSCircleInfo> getRecommendCircleList() {
        return recommendCircleList;
    }
}
