package com.obvivex.appnest.base.net.givefeedback.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

import java.io.Serializable;

/**
 * Reply of the feedback history request: one page of the user's feedback, newest first.
 */
public class NSFeedbackHistoryRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no feedbackreplies key. The order is kept as received, newest first.
     */
    @JSONField(name = "feedbackreplies")
    private List<NSFeedbackReply> feedbackReplies;

    public List<NSFeedbackReply> getFeedbackReplies() {
        return feedbackReplies;
    }

    public void setFeedbackReplies(List<NSFeedbackReply> feedbackReplies) {
        this.feedbackReplies = feedbackReplies;
    }
}
