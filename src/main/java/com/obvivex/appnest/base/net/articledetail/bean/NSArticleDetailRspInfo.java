/*
 * Receives the article detail reply through fastjson, which fills articleDetail from the reply's
 * articledetail key. The field stays null when the key is missing or parsing failed.
 */
package com.obvivex.appnest.base.net.articledetail.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.entity.NSArticleDetail;

import java.io.Serializable;

/**
 * Reply of the article detail request.
 */
public class NSArticleDetailRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "articledetail")
    private NSArticleDetail articleDetail;

    public NSArticleDetail getArticleDetail() {
        return articleDetail;
    }

    public void setArticleDetail(NSArticleDetail articleDetail) {
        this.articleDetail = articleDetail;
    }
}
