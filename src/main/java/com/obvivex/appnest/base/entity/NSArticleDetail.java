package com.obvivex.appnest.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One moments article as returned by the article list and article detail requests: its author,
 * circle, text, link card (title and text of a shared page), whether the user keeps it among
 * the favourites, and its comments. It travels inside route bundles, so it is Serializable.
 */
public class NSArticleDetail implements Serializable {
    /**
     * Kept at 1 so an article held in a route bundle still deserializes after compatible field
     * changes. Every field type must be Serializable too, which NSArticleComment is.
     */
    private static final long serialVersionUID = 1L;

    @JSONField(name = "articleid")
    private String articleId;
    @JSONField(name = "circlename")
    private String circleName;
    @JSONField(name = "username")
    private String userName;
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "linktitle")
    private String linkTitle;
    @JSONField(name = "linktext")
    private String linkText;
    /**
     * A primitive, so a response without the "isfavourite" key leaves it false.
     */
    @JSONField(name = "isfavourite")
    private boolean favourite;
    /**
     * Null, not empty, when the response has no "comments" key.
     */
    @JSONField(name = "comments")
    private List<NSArticleComment> comments;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this article.
     */
    public List<NSArticleComment> getComments() {
        return comments;
    }

    public void setComments(List<NSArticleComment> comments) {
        this.comments = comments;
    }
}
