/*
 * Carries the publish body, which fastjson writes with the lowercase keys given in the
 * annotations.
 */
package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the publish request: the circle, the text and the link card of a shared page.
 */
public class NSArticlePublishReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "circleid")
    private String circleId;

    @JSONField(name = "content")
    private String content;

    /**
     * linktitle and linktext describe the shared page's card; under fastjson's default settings,
     * fields left null are left out of the JSON.
     */
    @JSONField(name = "linktitle")
    private String linkTitle;

    @JSONField(name = "linktext")
    private String linkText;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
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
}
