package com.obvivex.appnest.moments.common;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Window bundle of the add-article page ("/moments/appnest/add_article/activity"): what kind of
 * article is started, with its media paths or its link card.
 */
public class NSArticleTypeBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /** Kind of article. */
    public enum TYPE {
        /** Text article, optionally with a link card. */
        TEXT,
        /** Article with images (mediaPaths). */
        IMAGE
    }

    /**
     * Kept as passed, so it is null if the caller gave null.
     */
    private TYPE type;
    private List<String> mediaPaths;
    private NSLinkInfo linkInfo;

    /**
     * @param mediaPaths local media files of the article; null for none
     * @param linkInfo   link card; null for none
     */
    public NSArticleTypeBundleInfo(TYPE type, List<String> mediaPaths, NSLinkInfo linkInfo) {
        this.type = type;
        // A copy keeps the bundle Serializable whatever list type the caller passed.
        this.mediaPaths = mediaPaths == null ? null : new ArrayList<String>(mediaPaths);
        this.linkInfo = linkInfo;
    }

    public TYPE getType() {
        return type;
    }

    /**
     * Returns null when none were passed. Otherwise it is the bundle's own copy, so later changes
     * to the caller's list do not reach it.
     */
    public List<String> getMediaPaths() {
        return mediaPaths;
    }

    public NSLinkInfo getLinkInfo() {
        return linkInfo;
    }
}
