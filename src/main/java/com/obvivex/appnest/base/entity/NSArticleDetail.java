package com.obvivex.appnest.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One moments article as returned by the article list and article detail requests. It travels
 * inside route bundles, so it is Serializable.
 */
public class NSArticleDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "articleid")
    private String articleId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
