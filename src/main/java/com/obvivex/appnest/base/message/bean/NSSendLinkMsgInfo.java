/*
 * Describes a link card by four strings (title, description, image address and link), stored as
 * given and readable only through getters; the three-argument base constructor leaves the
 * secret-chat and encryption flags false.
 */
package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing link card: title, description, image address and the link itself.
 */
public class NSSendLinkMsgInfo extends NSSendBaseMsgInfo {
    private String title;
    private String desc;
    private String imageUrl;
    private String linkUrl;

    public NSSendLinkMsgInfo(long receiver, String receiverName, boolean groupMsg,
                             String title, String desc, String imageUrl, String linkUrl) {
        super(receiver, receiverName, groupMsg);
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
