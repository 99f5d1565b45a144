package com.obvivex.appnest.base.net.getcontentlist.bean;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * A subscription channel (table of NSChannelDetailDao, key channelid), also the bundle of the
 * channel pages. lastMessageTime orders the channel list. contents is filled only from a server
 * reply (history contents), and enterShowType only tells the channel detail page where it was
 * opened from (2: from the channel's content page); neither is stored.
 */
@Entity
public class NSChannelDetail extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    @Id
    private String channelid;
    private String channelname;
    /**
     * Stored column that orders the channel list. A channel received without it parses as 0 and
     * sorts as oldest.
     */
    private long lastMessageTime;

    @Transient
    private List<NSChannelContent> contents;
    /**
     * Also not stored, so a loaded or freshly parsed channel has enterShowType 0. Only the value 2
     * marks an opening from the content page.
     */
    @Transient
    private int enterShowType;

    /**
     * Takes only the stored columns, matching what greenDAO reads back. The transient fields are
     * left at their defaults.
     */
    public NSChannelDetail(String channelid, String channelname, long lastMessageTime) {
        this.channelid = channelid;
        this.channelname = channelname;
        this.lastMessageTime = lastMessageTime;
    }

    public NSChannelDetail() {
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public List<NSChannelContent> getContents() {
        return contents;
    }

    public void setContents(List<NSChannelContent> contents) {
        this.contents = contents;
    }

    public int getEnterShowType() {
        return enterShowType;
    }

    public void setEnterShowType(int enterShowType) {
        this.enterShowType = enterShowType;
    }
}
