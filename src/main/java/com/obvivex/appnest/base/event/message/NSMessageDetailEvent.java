package com.obvivex.appnest.base.event.message;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * Bundle of the full-screen text page: the text of a message. Only the characters are kept, so the
 * bundle stays Serializable whatever CharSequence is passed.
 */
public class NSMessageDetailEvent extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    private String messageObj;

    public String getMessageObj() {
        return messageObj;
    }

    public void setMessageObj(CharSequence messageObj) {
        // toString keeps only the characters and drops any spans, so a non-serializable
        // CharSequence never lands in the bundle.
        this.messageObj = messageObj == null ? null : messageObj.toString();
    }
}
