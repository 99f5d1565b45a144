/*
 * Holds the article id sent as the article detail body. fastjson writes it under the key
 * articleid, e.g. {"articleid":"a1"}, and omits it when it is null.
 */
package com.obvivex.appnest.base.net.articledetail.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the article detail request.
 */
public class NSArticleDetailReqInfo implements Serializable {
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
