/*
 * Adds a group notice's id, title and text to the receiver fields; these three are set only by the
 * constructor and have no setters, while the target can still change through the base setters.
 */
package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing group notice: the notice id with its title and text.
 */
public class NSSendGroupNoticeMsgInfo extends NSSendBaseMsgInfo {
    private String noticeId;
    private String title;
    private String content;

    public NSSendGroupNoticeMsgInfo(long receiver, String receiverName, boolean groupMsg,
                                    String noticeId, String title, String content) {
        super(receiver, receiverName, groupMsg);
        this.noticeId = noticeId;
        this.title = title;
        this.content = content;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
