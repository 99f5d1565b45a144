/*
 * Plain bean for one notice attachment, rebuilt by fastjson from the attachment JSON text kept on
 * a notice. It has no JSONField annotations, so the field and accessor names are the JSON keys
 * themselves, and renaming one changes what is read.
 */
package com.obvivex.appnest.base.net.getnoticelist.bean;

import java.io.Serializable;

/**
 * One notice attachment (element of NSNoticeInfo.attachmentInfoStr). attachmentsize is the size
 * in bytes as text; ispreview 1 means the file can be previewed online (by attachmentuuid).
 */
public class NSAttachmentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileid;
    private String attachmentname;
    /**
     * Kept as text, exactly as it arrives, so it must be parsed before any size arithmetic.
     */
    private String attachmentsize;
    private String attachmentuuid;
    /**
     * Any value other than 1 means no online preview, including the default 0 when the key is
     * missing.
     */
    private int ispreview;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getAttachmentname() {
        return attachmentname;
    }

    public void setAttachmentname(String attachmentname) {
        this.attachmentname = attachmentname;
    }

    public String getAttachmentsize() {
        return attachmentsize;
    }

    public void setAttachmentsize(String attachmentsize) {
        this.attachmentsize = attachmentsize;
    }

    public String getAttachmentuuid() {
        return attachmentuuid;
    }

    public void setAttachmentuuid(String attachmentuuid) {
        this.attachmentuuid = attachmentuuid;
    }

    public int getIspreview() {
        return ispreview;
    }

    public void setIspreview(int ispreview) {
        this.ispreview = ispreview;
    }
}
