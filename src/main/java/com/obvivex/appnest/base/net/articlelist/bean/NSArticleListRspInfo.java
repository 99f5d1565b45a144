/*
 * Receives one page of the article list reply through fastjson, keyed by the JSON names in the
 * annotations. A missing key leaves its field null, or 0 for timestamp.
 */
package com.obvivex.appnest.base.net.articlelist.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.entity.NSArticleDetail;
import com.obvivex.appnest.base.entity.NSCircleDetail;
import com.obvivex.appnest.base.entity.NSUserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the article list request: one page of articles, the timestamp of the next page, and
 * the circle (circle list) or the author (member list) they belong to.
 */
public class NSArticleListRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Articles of this page. It is null when the reply has no articlelist key.
     */
    @JSONField(name = "articlelist")
    private List<NSArticleDetail> articleList;
    @JSONField(name = "circledetail")
    private NSCircleDetail circleDetail;
    /**
     * Cursor for the next page: sent back as the NSArticleListReqInfo timestamp to get the
     * articles older than this page.
     */
    @JSONField(name = "timestamp")
    private long timestamp;
    /**
     * Author of the listed articles when the list is a member's. circleDetail plays the same role
     * for a circle's list.
     */
    @JSONField(name = "userinfo")
    private NSUserInfo userInfo;

    public List<NSArticleDetail> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<NSArticleDetail> articleList) {
        this.articleList = articleList;
    }

    public NSCircleDetail getCircleDetail() {
        return circleDetail;
    }

    public void setCircleDetail(NSCircleDetail circleDetail) {
        this.circleDetail = circleDetail;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public NSUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NSUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
