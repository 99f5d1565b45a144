package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the favourite request: type 1 keeps the article among the favourites, 0 removes it.
 */
public class NSArticleFavReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "articleid")
    private String articleId;

    /**
     * An int: left unset it goes as 0, which removes the article from the favourites.
     */
    @JSONField(name = "type")
    private int type;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
