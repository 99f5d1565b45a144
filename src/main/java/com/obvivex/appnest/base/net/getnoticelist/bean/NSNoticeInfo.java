/*
 * greenDAO entity for one notice, filled either from the notice list reply or from the local
 * table. NSNoticeInfoDao is generated from this class, so the fields are the columns.
 * NSDBNoticeInfoTools looks rows up by noticeid and purges them by noticetime.
 */
package com.obvivex.appnest.base.net.getnoticelist.bean;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One notice (table of NSNoticeInfoDao, key noticeid), also the bundle of the notice detail page.
 * isread is 0 while unread; attachmentInfoStr is the JSON array of its NSAttachmentInfo.
 */
@Entity
public class NSNoticeInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key; a notice parsed without a noticeid has a null key.
     */
    @Id
    private String noticeid;
    private String title;
    private String content;
    private String source;
    /**
     * Cutoff column for NSDBNoticeInfoTools.deleteLeTimestamp, which removes rows with noticetime
     * at or below the cutoff. For example, a cutoff of 1000 deletes a notice at 1000 and keeps one
     * at 1001.
     */
    private long noticetime;
    /**
     * NSGetNoticeListRsp reads this with getIntValue, so a reply without isread stores 0, which
     * means unread.
     */
    private int isread;
    /**
     * Null when the reply had no attachments array; otherwise it holds the array text that
     * NSAttachmentInfo is parsed from.
     */
    private String attachmentInfoStr;

    /**
     * Sets every column in one call, with the arguments in field order.
     */
    public NSNoticeInfo(String noticeid, String title, String content, String source, long noticetime,
            int isread, String attachmentInfoStr) {
        this.noticeid = noticeid;
        this.title = title;
        this.content = content;
        this.source = source;
        this.noticetime = noticetime;
        this.isread = isread;
        this.attachmentInfoStr = attachmentInfoStr;
    }

    /**
     * NSGetNoticeListRsp uses this constructor, then fills the notice through the setters.
     */
    public NSNoticeInfo() {
    }

    public String getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(String noticeid) {
        this.noticeid = noticeid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getNoticetime() {
        return noticetime;
    }

    public void setNoticetime(long noticetime) {
        this.noticetime = noticetime;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getAttachmentInfoStr() {
        return attachmentInfoStr;
    }

    public void setAttachmentInfoStr(String attachmentInfoStr) {
        this.attachmentInfoStr = attachmentInfoStr;
    }
}
