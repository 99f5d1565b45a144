/*
 * Holds the current user's article, circle and favourite counts from the moments user-info reply,
 * filled by fastjson.
 */
package com.obvivex.appnest.base.net.userinfo.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Moments counts of the current user.
 */
public class NSUserInfoRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * JSONField maps the lowercase reply keys to these fields; {"articlesize":3,"favsize":1} gives
     * 3 articles, 1 favourite and, with circlesize absent, 0 circles.
     */
    @JSONField(name = "articlesize")
    private int articleSize;
    @JSONField(name = "circlesize")
    private int circleSize;
    @JSONField(name = "favsize")
    private int favSize;

    public int getArticleSize() {
        return articleSize;
    }

    public void setArticleSize(int articleSize) {
        this.articleSize = articleSize;
    }

    public int getCircleSize() {
        return circleSize;
    }

    public void setCircleSize(int circleSize) {
        this.circleSize = circleSize;
    }

    public int getFavSize() {
        return favSize;
    }

    public void setFavSize(int favSize) {
        this.favSize = favSize;
    }
}
