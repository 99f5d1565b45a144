/*
 * Bean for one entry of the feedback history, filled by fastjson. JSONField ties each field to its
 * lowercase server key, so the Java names do not affect parsing.
 */
package com.obvivex.appnest.base.net.givefeedback.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One feedback of the user with its time and the reply of the service desk (empty while unanswered).
 */
public class NSFeedbackReply implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as the text the server sends, with no date parsing.
     */
    @JSONField(name = "feedbacktime")
    private String feedbackTime;
    /**
     * Named feedbackCcontent here and in its accessors, but read from the key feedbackcontent; the
     * Java name can differ from the key without breaking parsing.
     */
    @JSONField(name = "feedbackcontent")
    private String feedbackCcontent;
    @JSONField(name = "replycontent")
    private String replyContent;

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public String getFeedbackCcontent() {
        return feedbackCcontent;
    }

    public void setFeedbackCcontent(String feedbackCcontent) {
        this.feedbackCcontent = feedbackCcontent;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
