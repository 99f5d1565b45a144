/*
 * Stores one article of a subscription channel as a greenDAO row keyed by contentid and carries it
 * in server replies. Rows are read and pruned through NSDBChannelContentTools: lookups go by
 * contentid, and expiry goes by timestamp. channelid links an article to its NSChannelDetail row.
 */
package com.obvivex.appnest.base.net.getcontentlist.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * One article of a subscription channel (table of NSChannelContentDao, key contentid). imagecode
 * and contenturl are full URLs of the cover image and of the article page.
 */
@Entity
public class NSChannelContent implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private String contentid;
    private String channelid;
    private String title;
    private String summary;
    private String imagecode;
    private String contenturl;
    /**
     * deleteLeTimestamp removes every row whose timestamp is at or below the cutoff, e.g. cutoff
     * 1000 removes timestamps 1000 and 999 but keeps 1001.
     */
    private long timestamp;

    /**
     * greenDAO uses a constructor over all properties to build the rows it reads, with the
     * arguments in the order of the stored fields.
     */
    public NSChannelContent(String contentid, String channelid, String title, String summary,
            String imagecode, String contenturl, long timestamp) {
        this.contentid = contentid;
        this.channelid = channelid;
        this.title = title;
        this.summary = summary;
        this.imagecode = imagecode;
        this.contenturl = contenturl;
        this.timestamp = timestamp;
    }

    public NSChannelContent() {
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImagecode() {
        return imagecode;
    }

    public void setImagecode(String imagecode) {
        this.imagecode = imagecode;
    }

    public String getContenturl() {
        return contenturl;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
